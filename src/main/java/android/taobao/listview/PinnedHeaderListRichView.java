/*
 * Adds a section header pinned at the top of the list that is pushed up as the next section
 * arrives. The adapter must implement PinnedHeaderAdapter, which decides for the first visible
 * position whether the header is gone, shown or being pushed, and fills its content. The header
 * view is never added as a child, so this class measures, lays out, draws and routes touches to it
 * itself; each layout pass reconfigures it from the first visible position.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

public class PinnedHeaderListRichView extends ListRichView {

	public interface PinnedHeaderAdapter {

		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * Computes the desired state of the pinned header for the given
		 * position of the first visible list item. Allowed return values are
		 * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
		 * {@link #PINNED_HEADER_PUSHED_UP}.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Configures the pinned header view to match the first visible list
		 * item.
		 *
		 * @param header
		 *            pinned header view.
		 * @param position
		 *            position of the first visible list item.
		 * @param alpha
		 *            fading of the header view, between 0 and 255.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderViewVisible;

	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	private PinnedHeaderAdapter mAdapter;

	public PinnedHeaderListRichView(Context context) {
		super(context);
	}

	public PinnedHeaderListRichView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListRichView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;

		// Disable vertical fading when the pinned header is present
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Cast without a check: an adapter not implementing PinnedHeaderAdapter throws
		// ClassCastException here, and configureHeaderView calls mAdapter whenever a header view
		// is set.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	private int mWidthMeasureSpec, mHeightMeasureSpec;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			// remembered so measureHeadView() can re-measure the header later
			mWidthMeasureSpec = widthMeasureSpec;
			mHeightMeasureSpec = heightMeasureSpec;
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Reuses the specs from the last onMeasure so content changes made by configurePinnedHeader
	 * are reflected in the header's size; before any onMeasure both specs are 0.
	 */
	public void measureHeadView() {
		if (mHeaderView != null) {
			measureChild(mHeaderView, mWidthMeasureSpec, mHeightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	public void configureHeaderView(int position) {
		if (mHeaderView == null) {
			return;
		}

		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
			mHeaderViewVisible = false;
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			measureHeadView();

			// Layout is redone only when the header has moved, avoiding a relayout on every pass.
			if (mHeaderView.getTop() != 0) {
				mHeaderView
						.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		}

		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
			View firstView = getChildAt(0);
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				int y;
				int alpha;
				// The header slides up by the overlap and fades in proportion: header 40 high,
				// first row bottom 30 gives y -10 and alpha 255*30/40 = 191. With no first child,
				// visibility is left as it was.
				if (bottom < headerHeight && headerHeight > 0) {
					y = (bottom - headerHeight);
					alpha = 255 * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = 255;
				}
				mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
				measureHeadView();

				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
				}
				mHeaderViewVisible = true;
			}
			break;
		}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderViewVisible) {
			boolean consumed = false;
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			// The hit area ends at the header's current bottom, so a pushed-up header takes
			// touches only in its visible part.
			Rect headerTouchArea = new Rect(0, 0, mHeaderViewWidth,
					mHeaderView.getBottom());
			boolean touchEventInHeader = headerTouchArea.contains(x, y);

			if (touchEventInHeader) {
				consumed = mHeaderView.dispatchTouchEvent(ev);
				invalidate(headerTouchArea);
			} else if (mLastHeaderDown) {
				mHeaderView.dispatchWindowFocusChanged(false);
				mHeaderView.setPressed(false);
				invalidate(headerTouchArea);
				mLastHeaderDown = false;
			}

			// Only a down event decides whether the gesture started on the header.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mLastHeaderDown = touchEventInHeader;
			}

			// Events the header consumes never reach the list.
			if (consumed) {
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	private boolean mLastHeaderDown = false;

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// The header is not attached to the window, so focus loss is forwarded by hand to clear
		// its state.
		if (!hasWindowFocus && mHeaderView != null) {
			mHeaderView.dispatchWindowFocusChanged(false);
		}
	}
}
