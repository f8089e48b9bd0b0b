/*
 * Extends ListView with paged loading driven by a ListDataLogic, a status footer, a floating page
 * indicator and optional pull-down refresh. bindDataLogic installs the data logic's adapter and an
 * inner OnStateListener, whose callbacks update the footer text, switch auto-loading on or off and
 * forward to whichever external listener was bound. The view registers itself as its own scroll
 * listener and relays each event to the one set through setOnScrollListener. It uses scroll and
 * touch state to pause image downloads while the list moves and to request the next or previous
 * page at the edges. PageTip's view is never added as a child; it is measured, laid out and drawn
 * here by hand.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.StateListener;
import android.taobao.util.Reflect;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

public class ListRichView extends ListView implements
		android.widget.AbsListView.OnScrollListener {
	private ListDataLogic dataLogic;
	private StateListener listener;
	private AbsListView.OnScrollListener scrollListener;

	/**
	 * Replaces ListView's scroll listener slot: the caller's listener is kept here and fed by
	 * onScrollStateChanged and onScroll after this view's own handling, because init has already
	 * registered this view with the superclass.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public ListRichView(Context context) {
		super(context);
		init();
	}

	public ListRichView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListRichView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All three constructors end here, so the footer tip is added before any adapter is set; a
	 * subclass returning null from onCreateTipView gets no footer.
	 */
	private void init() {
		super.setOnScrollListener(this);
		setFooterDividersEnabled(false);
		tip = onCreateTipView();
		if (tip != null)
			addFooterView(tip);
		pageTip = new PageTip(getContext(), this);
	}

	protected View tip;
	private boolean defaultTipCreated = false;

	public View getTip() {
		return tip;
	}

	private PageTip pageTip;

	/**
	 * Only the StateListener field is set; a ListRichViewStateListener from an earlier call to the
	 * other overload stays in place, and both then receive callbacks.
	 */
	public void bindDataLogic(ListDataLogic datalogic, StateListener listener) {
		this.listener = listener;
		dataLogic = datalogic;
		datalogic.setStateListener(new OnStateListener());
		setAdapter(dataLogic.getAdapter());
	}

	private ListRichViewStateListener mListRichViewStateListener;

	public void bindDataLogic(ListDataLogic datalogic, ListRichViewStateListener listener) {
		this.mListRichViewStateListener = listener;
		dataLogic = datalogic;
		datalogic.setStateListener(new OnStateListener());
		setAdapter(dataLogic.getAdapter());
	}

	public ListDataLogic getDataLogic() {
		return dataLogic;
	}

	private int mScrollState = SCROLL_STATE_IDLE;

	public int getScrollState() {
		return mScrollState;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The stored state gates resumeImageDl and decides whether dispatchDraw shows the page
		// indicator.
		mScrollState = scrollState;
		TaoLog.Logd("Taobao", String.format(
				"onScrollStateChange(%s)", scrollState));
		if (scrollState == SCROLL_STATE_IDLE) {
			TaoLog.Logd("ListRichView", "idle");
			// Resuming also requires no finger down, so a fling that stops under a finger waits
			// for ACTION_UP in onTouchEvent.
			resumeImageDl();
		} else if (scrollState == SCROLL_STATE_FLING
				|| scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			TaoLog.Logd("ListRichView", "fling or scroll");
			pauseImageDl();
		}

		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	private boolean isScrollToEdge(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		return false;
	}

	/**
	 * True when idle; dispatchDraw draws the indicator only when this is false, so it appears
	 * while the list is scrolling or flinging.
	 */
	private boolean neesShowPageTipTemporary() {
		return mScrollState == SCROLL_STATE_IDLE || isScrollToEdge;
	}

	protected int getFirstVisiblePosition(int firstVisibleItem) {
		return firstVisibleItem;
	}

	protected int getLastVisiblePosition(int lastVisibleItem) {
		return lastVisibleItem;
	}

	/**
	 * Position used for the last indicator update; -1 makes the first onScroll always update.
	 */
	private int lastVisibleItemIndex = -1;
	private boolean isScrollToEdge = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mDownRefreshControler != null)
			mDownRefreshControler.onFirstVisibleItemChanged(firstVisibleItem);
		if (dataLogic != null) {
			// Updated only when AbsListView's last visible position has changed since the previous
			// update; both positions are shifted by the data logic's pre-cached item count before
			// PageTip turns them into page numbers.
			if (pageTip != null && isShowPageTip
					&& lastVisibleItemIndex != getLastVisiblePosition()) {
				lastVisibleItemIndex = getLastVisiblePosition();
				pageTip.updatePageIndex(getLastVisiblePosition(lastVisibleItemIndex)
						+ dataLogic.getPreCacheItemNum(),
						dataLogic.getPageSize(), dataLogic.getTotalNum(),
						getFirstVisiblePosition(firstVisibleItem)
						+ dataLogic.getPreCacheItemNum());
			}
			TaoLog.Logd("Taobao", String.format("onScroll(%d,%d,%d)",
					firstVisibleItem, visibleItemCount, totalItemCount));

			// 当稳定停止后或滚动到边缘区域，开启ImageDownload
			if (isScrollToEdge(firstVisibleItem, visibleItemCount,
					totalItemCount)) {
				TaoLog.Logd("Taobao", "setImgDlWin");
				resumeImageDl();
			}

			// Auto-loading is switched on by onDataReceived and off by onLoadFinish. Example:
			// first visible 40, 10 visible, 50 total gives 50 >= 50, so nextPage is requested; a
			// first visible item of 0 requests prePage instead.
			if (isAutoLoad) {
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// downloadData
					if (dataLogic != null)
						dataLogic.nextPage();
				} else if (firstVisibleItem <= 0) {
					if (dataLogic != null)
						dataLogic.prePage();
				}
			}
		}
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
	}

	/**
	 * Default footer: a centered TextView 80dp high. Only this implementation sets
	 * defaultTipCreated, which the setDefaultTip family checks before touching the footer, and
	 * those methods cast tip to TextView.
	 */
	protected View onCreateTipView() {
		final DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		TextView view = new TextView(getContext());
		view.setHeight((int) (80 * metrics.density));
		view.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		view.setTextSize(15);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(Color.red(0xf5f5f5),
				Color.green(0xf5f5f5), Color.blue(0xf5f5f5)));
		defaultTipCreated = true;

		return view;
	}

	/**
	 * Guards pauseImageDl and resumeImageDl so the data logic gets one pause per resume, however
	 * many touch and scroll events arrive.
	 */
	private boolean isImageDlPaused = false;

	public void pauseImageDl() {
		if (!isImageDlPaused && dataLogic != null) {
			isImageDlPaused = true;
			dataLogic.pauseImgDl();
		}
	}

	public void resumeImageDl() {
		// Resumes only when all hold: previously paused, data logic bound, scroll idle and no
		// finger down; it is called from both onScrollStateChanged and onTouchEvent so whichever
		// condition clears last triggers it.
		if (isImageDlPaused && dataLogic != null
				&& mScrollState == SCROLL_STATE_IDLE
				&& !mTouchEventFlag) {
			isImageDlPaused = false;
			dataLogic.resumeImgDl();
		}
	}

	public void setDefalutTipColor(int color) {
		if (defaultTipCreated && isDefaultTipOpen) {
			if (tip == null) {
				tip = onCreateTipView();
				addFooterView(tip);
			}
			if (tip != null)
				((TextView) tip).setTextColor(color);
		}
	}

	/**
	 * set DefaultTip Bg to resid
	 *
	 * @param resid
	 */
	public void setDefaultTipBackGroundResource(int resid) {
		if (defaultTipCreated && isDefaultTipOpen) {
			if (tip == null) {
				tip = onCreateTipView();
				addFooterView(tip);
			}
			if (tip != null)
				tip.setBackgroundResource(resid);
		}
	}

	/**
	 * re-enable the default tip
	 */
	public void rebornDefaultTip() {
		// Sets the flags only; the footer view is recreated lazily by the next setDefaultTip,
		// color or background call.
		defaultTipCreated = true;
		isDefaultTipOpen = true;
	}

	public void jumpToTop() {
		setSelection(0);
	}

	private boolean mDisableDefaultTip;

	public void disableDefaultTip() {
		// Stops the load callbacks from writing footer text; the footer itself and explicit
		// setDefaultTip calls are unaffected.
		mDisableDefaultTip = true;
	}

	private boolean isDefaultTipOpen = true;

	public void enableDefaultTip(boolean enale) {
		// Acts only once a default tip exists. Enabling from closed creates and appends a fresh
		// footer; disabling removes it only when an adapter is set, ignoring any removal
		// exception, yet marks the tip closed either way.
		if (defaultTipCreated) {
			if (isDefaultTipOpen != enale)
				if (enale) {
					tip = onCreateTipView();
					addFooterView(tip);
				} else {
					if (getAdapter() != null) {
						if (tip != null) {
							try {
								removeFooterView(tip);
							} catch (Exception e) {
							}
						}
						tip = null;
					}
				}
			isDefaultTipOpen = enale;
		}
	}

	public void setDefaultTip(CharSequence text) {
		if (defaultTipCreated && isDefaultTipOpen) {
			// A null text removes the footer and clears both flags, so every later default-tip
			// call does nothing until rebornDefaultTip.
			if (text == null) {
				if (tip != null)
					try {
						removeFooterView(tip);
					} catch (Exception e) {
					}
				isDefaultTipOpen = false;
				defaultTipCreated = false;
				tip = null;
			} else {
				if (tip == null) {
					tip = onCreateTipView();
					addFooterView(tip);
				}
				if (tip != null)
					((TextView) tip).setText(text);
			}
		}
	}

	/**
	 * 设置PageTip的背景
	 *
	 * @param resid
	 */
	public void setPageTipBackGroundResource(int resid) {
		if (pageTip != null) {
			pageTip.getView().setBackgroundResource(resid);
		}
	}

	private boolean isShowPageTip = true;

	public void enablePageIndexTip(boolean enalble) {
		// Controls the indicator updates in onScroll and onDataReceived as well as its drawing.
		isShowPageTip = enalble;
	}

	private boolean isAutoLoad = false;

	public void enableAutoLoad(boolean enalble) {
		isAutoLoad = enalble;

	}

	protected void onStartReceive() {
		// Shows a downloading message in the footer unless disabled, then notifies the bound
		// listeners.
		if (!mDisableDefaultTip)
			setDefaultTip("正在下载，请稍候...");
		if (listener != null)
			listener.startReceive();
		if (mListRichViewStateListener != null)
			mListRichViewStateListener.startReceive(this);
	}

	protected void onLoadFinish() {
		// Turns auto-loading off so onScroll stops requesting pages once the data logic reports
		// loading finished, then shows a load-complete footer.
		enableAutoLoad(false);
		if (!mDisableDefaultTip)
			setDefaultTip("加载完成");
		if (listener != null)
			listener.loadFinish();
		if (mListRichViewStateListener != null)
			mListRichViewStateListener.loadFinish(this);
	}

	protected void onError(String objectId, String error) {
		if (listener != null)
			listener.error(objectId, error);
		if (mListRichViewStateListener != null)
			mListRichViewStateListener.error(this, objectId, error);
	}

	protected void onDataReceived() {
		// Re-enables auto-loading after each page arrives. dataLogic must be bound, since its
		// total count picks the footer text: zero or less shows a no-data message, otherwise a
		// see-more prompt.
		enableAutoLoad(true);

		if (!mDisableDefaultTip)
			if (dataLogic.getTotalNum() <= 0) {
				setDefaultTip("未找到相关数据");
			} else {
				setDefaultTip("查看更多");
			}
		if (listener != null)
			listener.dataReceived();
		if (mListRichViewStateListener != null)
			mListRichViewStateListener.dataReceived(this);

		if (isShowPageTip)
			pageTip.updatePageIndex(getLastVisiblePosition()+dataLogic.getPreCacheItemNum(), dataLogic
					.getPageSize(), dataLogic.getTotalNum(),getFirstVisiblePosition()+dataLogic.getPreCacheItemNum());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isShowPageTip && !neesShowPageTipTemporary())
			drawChild(canvas, pageTip.getView(), this.getDrawingTime());
	}

	/**
	 * Routes ListDataLogic callbacks to this view's protected hooks, so subclasses can override
	 * onStartReceive and the others.
	 */
	class OnStateListener implements StateListener {
		@Override
		public void error(String objectId, String error) {
			onError(objectId, error);
		}

		@Override
		public void dataReceived() {
			onDataReceived();
		}

		@Override
		public void loadFinish() {
			onLoadFinish();
		}

		@Override
		public void startReceive() {
			onStartReceive();
		}

		@Override
		public void needUpdateSelection(int operation, int direction, int pos) {
			TaoLog.Logd("OnStateListener", "selection:" + pos);
			// size counts visible rows including headers and footers. Direction 0 puts pos at the
			// bottom: with rows 5 to 9 visible, size is 5 and pos 20 selects 16, showing 16 to 20;
			// any other direction puts pos at the top.
			final int size = getLastVisiblePosition()
					- getFirstVisiblePosition() + 1;
			if (direction == 0) {
				setSelection(pos - size + 1);
			} else {
				setSelection(pos);
			}
		}

	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pageTip != null)
			measureChild(pageTip.getView(), widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Anchored to the bottom-right corner, inset by PageTip's density-scaled padding.
		if (pageTip != null)
			pageTip.getView().layout(
					this.getWidth()
					- pageTip.getView().getMeasuredWidth()
					- pageTip.getPaddingRight(),
					this.getHeight()
					- pageTip.getView().getMeasuredHeight()
					- pageTip.getPaddingBottom(),
					this.getWidth() - pageTip.getPaddingRight(),
					this.getHeight() - pageTip.getPaddingBottom());

		// Sums the heights of the currently attached rows only and sets that as this view's layout
		// height, so the list grows toward its content; requestLayout triggers another pass that
		// repeats the sum.
		if (mHeightAdaptive) {
			final int count = getChildCount();
			if (count > 0) {
				int height = 0;
				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					height += child.getHeight();
				}
				if (height > 0) {
					getLayoutParams().height = height;
					requestLayout();
				}
			}
		}
	}

	private boolean mTouchEventFlag = false;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The refresh controller sees each event before the list does, even when the list's own
		// handling then throws.
		if (mDownRefreshControler != null && isDownRefreshUsing)
			mDownRefreshControler.onTouchEvent(ev);
		boolean ret = false;
		// An exception from ListView's touch handling is swallowed and the event reported
		// unhandled, skipping the image-download bookkeeping below.
		try {
			ret = super.onTouchEvent(ev);
		} catch (Exception e) {
			return ret;
		}
		// A finger down pauses image downloads; up, cancel or outside clears the flag and tries to
		// resume, which still waits for an idle scroll state.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchEventFlag = true;
			pauseImageDl();
		}else if(ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_OUTSIDE
				|| ev.getAction() == MotionEvent.ACTION_UP){
			mTouchEventFlag = false;
			resumeImageDl();
		}
		return ret;
	}

	private Scroller mScroller;
	private DownRefreshControler mDownRefreshControler;
	private boolean isDownRefreshUsing;
	public void enableDownRefresh(boolean enable, Drawable refreshedDrawable,
			ProgressBar progress) {
		// A controller is created only when enabling with none present; any other call while one
		// exists destroys and drops it, while mScroller is kept.
		if (enable && mDownRefreshControler == null) {
			mScroller = new Scroller(getContext(), new DecelerateInterpolator());
			mDownRefreshControler = new DownRefreshControler(this, mScroller,
					refreshedDrawable, progress);
			isDownRefreshUsing = true;
		} else if (mDownRefreshControler != null) {
			mDownRefreshControler.destroy();
			mDownRefreshControler = null;
		}
	}

	public void stopDownRefresh() {
		// Only stops touch forwarding; onScroll keeps reporting the first visible item to the
		// controller.
		isDownRefreshUsing = false;
	}

	public void reOpenDownRefresh() {
		isDownRefreshUsing = true;
	}

	public void setIsRefreshing() {
		if (mDownRefreshControler != null)
			mDownRefreshControler.setIsRefreshing();
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		if (mDownRefreshControler != null)
			mDownRefreshControler.setonRefreshListener(onRefreshListener);
	}

	public void onRefreshComplete() {
		if (mDownRefreshControler != null)
			mDownRefreshControler.onRefreshComplete();
	}

	@Override
	public void computeScroll() {
		// While the scroller is animating, the controller gets its current Y flagged as running
		// and the view invalidates to produce the next frame; once finished, it gets the final Y
		// flagged as stopped on each computeScroll.
		if (mScroller != null && mScroller.computeScrollOffset()) {
			if (mDownRefreshControler != null)
				mDownRefreshControler.onScrollerStateChanged(
						mScroller.getCurrY(), true);
			postInvalidate();
		} else if (mDownRefreshControler != null)
			mDownRefreshControler.onScrollerStateChanged(mScroller.getCurrY(),
					false);
		super.computeScroll();
	}

	public void setFlingMaxVelocity(int velocity) {
		// Writes AbsListView's private mMaximumVelocity field by reflection, capping fling speed.
		Reflect.fieldSet(AbsListView.class, this, "mMaximumVelocity",
				velocity);
	}

	private boolean mHeightAdaptive = false;
	public void enableHeightAdaptive(boolean enable) {
		mHeightAdaptive = enable;
	}

	public static interface OnRefreshListener {
		public void onRefresh();
	}
}
