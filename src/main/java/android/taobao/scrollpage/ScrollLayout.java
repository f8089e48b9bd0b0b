/*
 * A horizontal pager: children sit side by side, each one page wide, and touch drags move the
 * content and then settle it on one page. dispatchTouchEvent passes touch events to a
 * GestureDetector. Its onScroll moves the view directly, and its onFling jumps to the next or
 * previous page. If no gesture was consumed, the drag distance on release decides the target page.
 * setDisplayPage aims a Scroller, computeScroll advances it frame by frame, and flingFinshUpdate
 * derives the settled page from the scroll offset and notifies the listener.
 * disableInterceptUntilUP and firstScrollbeforeUntilUP are shared by dispatch and the gesture
 * callbacks, and they hold a mostly vertical gesture out of paging until it ends.
 */
package android.taobao.scrollpage;

import android.content.Context;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollLayout extends LinearLayout implements
		GestureDetector.OnGestureListener {
	/**
	 * Direction codes kept in scrollDirection, where -1 means no horizontal drag. LEFT marks a
	 * drag toward later pages, and onFling pages only when the fling agrees with the last recorded
	 * direction.
	 */
	private static final int LEFT = 21;
	private static final int RIGHT = 22;
	private onPageStateListener listener;
	private int scrollDirection = -1;
	private boolean bFlinging = false;
	private boolean bScrolling = false;
	/**
	 * Scales FLING_VALIDATE_DISTANCE to pixels: at density 2.0 the default 50 requires 100 pixels
	 * of horizontal travel.
	 */
	private float screen_density;
	private int FLING_VALIDATE_DISTANCE = 50;

	private int mCurrentPageIndex;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int flingVelocity = 250;
	private int mPageCount;
	private int mPageWidth;

	/**
	 * Page index when the current animation began; flingFinshUpdate notifies the listener only if
	 * the settled page differs from it.
	 */
	private int flingStartPage;

	/**
	 * Set when the first scroll of a gesture is steeper than the angle threshold. It blocks paging
	 * and interception until UP, CANCEL or OUTSIDE clears it.
	 */
	private boolean disableInterceptUntilUP = false;

	/**
	 * Only the first scroll of a gesture can set the lock. After one horizontal scroll, later
	 * steep moves just return false.
	 */
	private boolean firstScrollbeforeUntilUP = true;

	/**
	 * When false, events bypass the gesture detector. dispatchTouchEvent sets it back to true at
	 * the end of a gesture, so false lasts for one gesture.
	 */
	private boolean mTouchScroll = true;

	private boolean mDisableTouchScrollAlways = false;

	public void enableTouchScroll(boolean touchScroll) {
		mTouchScroll = touchScroll;
	}

	public void disableTouchScrollAlways(boolean disable) {
		mDisableTouchScrollAlways = disable;
	}

	public boolean isScrolling() {
		return bScrolling || bFlinging;
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Both branches set bFlinging so that computeScroll's completion path runs flingFinshUpdate.
	 * The non-smooth branch only retargets the Scroller's final X instead of starting a timed
	 * scroll.
	 */
	public void setDisplayPage(int displayPageIndex, boolean smooth) {
		if (mScroller == null)
			return;
		if (!smooth) {
			bFlinging = true;
			flingStartPage = mCurrentPageIndex;
			mScroller.setFinalX(mPageWidth * displayPageIndex);

			postInvalidate();
		} else {
			bFlinging = true;
			flingStartPage = mCurrentPageIndex;
			TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage
					+ "to" + displayPageIndex);

			int endx = mPageWidth * displayPageIndex;
			// Duration is proportional to distance. With the default 250, a 480-pixel page,
			// scrollX 720 and target page 2 (x 960), it is 250*240/480 = 125 ms. After a drag, the
			// full flingVelocity is used instead.
			int duration = flingVelocity
					* Math.abs(endx - getScrollX()) / mPageWidth;
			if (bScrolling) {
				duration = flingVelocity;
			}
			mScroller.startScroll(getScrollX(), 0, endx - getScrollX(), 0,
					duration);
			postInvalidate();
		}
	}

	public void setDefaultDisplayIndex(int index) {
		mCurrentPageIndex = index;
	}

	public int getCurrentPage() {
		return mCurrentPageIndex;
	}

	public void setFlingVelocity(int v) {
		flingVelocity = v;
	}

	private double SCROLL_ANGLE_THRESHOLD = Math.PI / 3.0f; // 60 degree

	public void setScrollAngle(double scrollAngle) {
		SCROLL_ANGLE_THRESHOLD = scrollAngle;
	}

	public void setFlingThreshold(int pixels) {
		FLING_VALIDATE_DISTANCE = pixels;
	}

	/**
	 * mPageWidth starts as the screen width; onLayout replaces it with this view's actual width.
	 */
	protected void init(Context context) {
		mGestureDetector = new GestureDetector(this);
		mScroller = new Scroller(context, new DecelerateInterpolator(1));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screen_density = dm.density;

		setClickable(true);
		setFocusable(true);
		setOrientation(HORIZONTAL);
		mPageWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public void initPages(int pageCount) {
		mPageCount = pageCount;
		for (int i = 0; i < mPageCount; ++i) {
			FrameLayout f = new FrameLayout(this.getContext());
			// addViewInLayout with true adds each empty page without requesting a new layout.
			addViewInLayout(f, i,
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT), true);
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;

	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		boolean handled = false;
		if (mTouchScroll == false || disableInterceptUntilUP)
			return handled;
		TaoLog.Logd("Taobao", "Math.abs(delta)=" + Math.abs(distanceY/ distanceX));
		TaoLog.Logd("Taobao", "Math.tan(SCROLL_ANGLE_THRESHOLD)=" + Math.tan(SCROLL_ANGLE_THRESHOLD));
		// At the default 60 degrees, tan is about 1.73, so a move with |dy| > 1.73|dx| counts as
		// vertical. A distanceX of 0 with nonzero distanceY gives Infinity, which is treated as
		// vertical.
		if (Math.abs(distanceY / distanceX) > Math.tan(SCROLL_ANGLE_THRESHOLD)) {
			scrollDirection = -1;
			if (firstScrollbeforeUntilUP) {
				TaoLog.Logd("Taobao", ">SCROLL_ANGELE");
				disableInterceptUntilUP = true;
				firstScrollbeforeUntilUP = false;
			}
			return false;
		}

		firstScrollbeforeUntilUP = false;

		TaoLog.Logd("Taobao", "dispatchTouchEvent onScroll");
		if (mPageCount == 0) {
			scrollDirection = -1;
			return false;
		}
		// distanceX is the previous X minus the current X, so a negative value means the finger
		// moved right, toward earlier pages.
		if (distanceX < 0) {
			scrollDirection = RIGHT;
			handled = true;
			this.bScrolling = true;
			TaoLog.Logd("CycleScrollLayout", "scrollStart");
			// Past the left edge of page 0, the drag moves at one third speed. The cast happens
			// before the division: -10.8 becomes -10, and -10/3 gives -3.
			if (mCurrentPageIndex == 0 && getScrollX() <= 0) {
				scrollTo(getScrollX() + (int) distanceX / 3, 0);
				postInvalidate();
			} else {
				scrollTo(getScrollX() + (int) distanceX, 0);
				postInvalidate();
			}

		} else if (distanceX > 0) {
			this.bScrolling = true;
			scrollDirection = LEFT;
			handled = true;
			TaoLog.Logd("CycleScrollLayout", "scrollStart");
			// Past the right edge of the last page, the same one-third damping applies.
			if (mCurrentPageIndex == mPageCount - 1
					&& getScrollX() >= (mPageCount - 1) * mPageWidth) {
				scrollTo(getScrollX() + (int) distanceX / 3, 0);
				postInvalidate();
			} else {
				scrollTo(getScrollX() + (int) distanceX, 0);
				postInvalidate();
			}

		}
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	private void goBack() {
		setDisplayPage(mCurrentPageIndex - 1, true);
	}

	private void goNext() {
		setDisplayPage(mCurrentPageIndex + 1, true);
	}

	public void resetToCurrentPage() {
		setDisplayPage(mCurrentPageIndex, true);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;
		if (mTouchScroll == false || disableInterceptUntilUP)
			return handled;
		// Both tests use the total displacement from the down event, not the per-move deltas that
		// onScroll uses.
		if (Math.abs(e2.getX() - e1.getX()) < FLING_VALIDATE_DISTANCE
				* screen_density) {
			return handled;
		}

		if (Math.abs((e2.getY() - e1.getY()) / (e2.getX() - e1.getX())) > Math
				.tan(SCROLL_ANGLE_THRESHOLD)) {
			return handled;
		}
		TaoLog.Logd("Taobao", "dispatchTouchEvent onScroll");
		// 向左滑
		if (!bFlinging) {
			// Pages forward only if velocity, displacement and the last scroll direction all point
			// left and a later page exists. Nothing happens while an animation is already running.
			if (velocityX < 0 && e2.getX() - e1.getX() < 0
					&& scrollDirection == LEFT
					&& mCurrentPageIndex < mPageCount - 1) {
				bScrolling = false;
				goNext();
				handled = true;
			} else
			// 向右滑
			if (velocityX > 0 && e2.getX() - e1.getX() > 0
					&& scrollDirection == RIGHT && mCurrentPageIndex > 0) {
				bScrolling = false;
				goBack();
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void computeScroll() {
		// When the Scroller has finished, each redraw calls flingFinshUpdate, which does nothing
		// unless bFlinging is set.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mScroller != null && mScroller.isFinished()) {
			flingFinshUpdate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Children keep receiving a locked vertical gesture.
		if (disableInterceptUntilUP)
			return false;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = true;
		TaoLog.Logd("Taobao", "" + ev.getAction());

		if (mDisableTouchScrollAlways) {
			ret = super.dispatchTouchEvent(ev);
		} else {
			// The listener's start and finish callbacks fire whether or not paging happens. CANCEL
			// does not trigger scrollFinish.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				scrollStart();
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_OUTSIDE){
				scrollFinish();
			}

			if (mTouchScroll == false && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE)) {
				TaoLog.Logd("ScrollLayout","reset mTouchScroll");
				mTouchScroll = true;
				return super.dispatchTouchEvent(ev);
			}

			if (mTouchScroll == false) {
				return super.dispatchTouchEvent(ev);
			}

			// The detector sees each move before the lock check, so the move that sets the lock
			// still reaches the children.
			boolean ret2 = mGestureDetector.onTouchEvent(ev);

			if (disableInterceptUntilUP && ev.getAction() == MotionEvent.ACTION_MOVE) {
				return super.dispatchTouchEvent(ev);
			}
			if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL
					|| ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
				TaoLog.Logd("Taobao",
						"dispatchTouchEvent android ev.getAction()=="
								+ ev.getAction());
				disableInterceptUntilUP = false;
				firstScrollbeforeUntilUP = true;
			}

			if (ret2) {
				TaoLog.Logd("Taobao", "dispatchTouchEvent and ret = true");
				// children get a cancel once the gesture is consumed here
				ev = MotionEvent.obtain(ev);
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else {
				// While an animation runs, unconsumed events are swallowed and not passed to
				// children.
				if (bFlinging) {
					TaoLog.Logd("Taobao",
							"dispatchTouchEvent and bFlinging = true");
					return ret;
				}
				if (ev.getAction() == MotionEvent.ACTION_UP
						|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
					TaoLog.Logd("Taobao", String.format(
							"dispatchTouchvent1()::bFlinging=%s", bFlinging));
					// Snapping example with 480-pixel pages on page 1: scrollX 200 gives -280,
					// which is beyond 240, so goBack. scrollX 400 gives -80, so the view resets to
					// the current page.
					int scrollDistance = getScrollX() - mPageWidth
							* mCurrentPageIndex;
					if (Math.abs(scrollDistance) > mPageWidth / 2) {
						if (scrollDistance < 0) {
							if (mCurrentPageIndex == 0) {
								resetToCurrentPage();
							} else {
								goBack();
							}
						} else {
							if (mCurrentPageIndex == mPageCount - 1) {
								resetToCurrentPage();
							} else {
								goNext();
							}
						}
					} else {
						if (getScrollX() != mPageWidth * mCurrentPageIndex) {
							TaoLog.Logd("CycleScrollLayout",
									"need to resetToCurrentPage");
							resetToCurrentPage();
						}
					}
				}

			}
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;

	}

	protected void flingFinshUpdate() {

		if (bFlinging) {
			bScrolling = bFlinging = false;
			// Integer division assumes the animation ended on a page boundary.
			mCurrentPageIndex = getScrollX() / mPageWidth;
			if (mCurrentPageIndex != flingStartPage) {
				TaoLog.Logd("CycleScrollLayout", "flingFinish:" + flingStartPage+ "to" + mCurrentPageIndex);
				flingFinish(flingStartPage, mCurrentPageIndex, mPageCount);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// Pages are re-placed at i*width only on changed layouts. An index outside the child count
		// falls back to 0; otherwise the current page is reapplied without animation.
		this.mPageWidth = r - l;
		if (changed) {
			int childCount = getChildCount();
			if (mPageCount != childCount) {
				mPageCount = childCount;
			}
			if (mCurrentPageIndex < 0 || mCurrentPageIndex >= mPageCount)
				mCurrentPageIndex = 0;
			else
				setDisplayPage(mCurrentPageIndex, false);
			for (int i = 0; i < childCount; ++i) {

				View child = getChildAt(i);
				child.getLayoutParams().width = mPageWidth;
				child.getLayoutParams().height = b - t;
				child.layout(mPageWidth * i, 0, (i + 1) * mPageWidth, child
						.getLayoutParams().height);

			}

		}

	}

	/**
	 * Protected hooks that subclasses can override; by default they forward to the listener if one
	 * is set.
	 */
	protected void flingFinish(int src, int target, int pageCount) {
		if (listener != null) {
			listener.OnPageChanged(src, target, pageCount);
		}
	}

	protected void scrollStart() {
		if (listener != null) {
			listener.onPageScrollingStart();
		}
	}

	protected void scrollFinish() {
		if (listener != null) {
			listener.onPageScrollingFinish();
		}
	}

	public void setOnPageChangeListener(onPageStateListener l) {
		listener = l;
	}

	/**
	 * OnPageChanged reports the starting page, the settled page and the page count, and fires only
	 * when the settled page differs from the start.
	 */
	public interface onPageStateListener {
		public void OnPageChanged(int src, int curIndex, int pageCount);

		public void onPageScrollingStart();

		public void onPageScrollingFinish();
	}
}
