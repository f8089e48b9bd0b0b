/*
 * Drives pull-down-to-refresh for a ListView. A header from DownRefreshHeadViewManager is added to
 * the list, and touch events passed to onTouchEvent move a state machine through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING while the header's top padding follows the
 * finger. Releasing past the threshold calls the OnRefreshListener, and onRefreshComplete returns
 * the state to DONE. State changes animate the padding with the shared Scroller. The owner must
 * feed scroller positions back through onScrollerStateChanged and the first visible item through
 * onFirstVisibleItemChanged, because touches are ignored while mIsScrolling is set and a pull can
 * only start at item 0.
 */
package android.taobao.listview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * this is a command mode for the listview to down refresh.
 */
public class DownRefreshControler {
    private static final String TAG = "listview";

    public static final int RELEASE_To_REFRESH = 0;
    public static final int PULL_To_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;

    /**
     * Finger travel is divided by this before it moves the header, so with a 60 px header the
     * finger must travel 180 px to reach RELEASE_To_REFRESH.
     */
    private static final int RATIO = 3;

    private int state;
    /**
     * True once the gesture's start point has been captured while the list was at its top; cleared
     * on up, cancel or outside.
     */
    private boolean isRecored;
    private boolean isRefreshable;
    private int firstItemIndex;

    private int startY;
    private int startX;

    /**
     * Set on entering RELEASE_To_REFRESH so the head manager can tell a pull that came back from
     * the release state; cleared after the next PULL_To_REFRESH update.
     */
    private boolean isBack;
    private DownRefreshHeadViewManager headViewManager;

    private ListRichView.OnRefreshListener refreshListener;

    private android.widget.Scroller mScroller;
    private ListView mListView;
    /**
     * Set while a padding animation runs, and touch handling stays blocked until
     * onScrollerStateChanged reports that the scroller has stopped.
     */
    private boolean mIsScrolling = false;

    public DownRefreshControler(ListView listview, Scroller scroller, Drawable defaultIcon,
            ProgressBar mprogressBar) {
        mScroller = scroller;
        mListView = listview;
        headViewManager = new DownRefreshHeadViewManager(listview.getContext(), defaultIcon,
                mprogressBar);
        mListView.addHeaderView(headViewManager.getView());
        state = DONE;
        // Refresh gestures stay disabled until setonRefreshListener is called.
        isRefreshable = false;
    }

    public void onTouchEvent(MotionEvent event) {
        if (!isRefreshable)
            return;
        if (mIsScrolling) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is only taken when the first visible item is 0, so a pull can
                // begin only at the top of the list.
                if (firstItemIndex == 0 && !isRecored) {
                    isRecored = true;
                    startY = (int) event.getRawY();
                    startX = (int) event.getRawX();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // A pull short of the threshold retracts the header, and one past it starts
                // refreshing and notifies the listener. Because the first branch sets DONE, the
                // second cannot also fire for the same event.
                if (state != REFRESHING) {
                    if (state == PULL_To_REFRESH) {
                        state = DONE;
                        changeHeaderViewByState();
                    }
                    if (state == RELEASE_To_REFRESH) {
                        state = REFRESHING;
                        changeHeaderViewByState();
                        onRefresh();
                    }
                }
                isRecored = false;
                isBack = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getRawY();
                int tempX = (int) event.getRawX();
                // Captures the start point on the first move when the down happened before the
                // list reached its top.
                if (!isRecored && firstItemIndex == 0) {
                    isRecored = true;
                    startY = tempY;
                    startX = tempX;
                }
                int direY = tempY - startY;
                int direX = tempX - startX;
                Log.d(TAG, "" + direY);
                // 以横向滑动为主时不处理
                if ((direX != 0 && Math.abs(direY / direX) < 1)) {
                    return;
                }

                if (state == REFRESHING || !isRecored) {
                    return;
                }
                // 正式开始处理事件，
                if (state == RELEASE_To_REFRESH) {
                    // Keeps the list pinned to its first row while the header is being pulled.
                    mListView.setSelection(0);
                    // Falls back to PULL_To_REFRESH when the scaled travel drops under the header
                    // height but is still downward.
                    if ((((direY / RATIO < headViewManager.getHeight())) && (tempY - startY > 0))) {// 由松开刷新状态转变到下拉刷新状态
                        state = PULL_To_REFRESH;
                        changeHeaderViewByState();
                    }
                }

                else if (state == PULL_To_REFRESH) {
                    mListView.setSelection(0);
                    if ((direY / RATIO >= headViewManager.getHeight())) { // 由下拉刷新状态转变到松开刷新
                        state = RELEASE_To_REFRESH;
                        isBack = true;
                        changeHeaderViewByState();
                    } else if (tempY - startY <= 0) { // 由下拉刷新状态转变到done状态
                        state = DONE;
                        changeHeaderViewByState();
                    }
                }

                else if (state == DONE) {
                    if (direY > 0) {
                        state = PULL_To_REFRESH;
                        changeHeaderViewByState();
                    }
                }
                // 更新headView的size
                if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
                    // Padding starts at minus the header height, which hides the header, and grows
                    // by a third of the travel: height 60 and travel 90 give -60 + 30 = -30.
                    headViewManager.setPadding(0, -1 * headViewManager.getHeight() + (tempY - startY)
                            / RATIO, 0, 0);
                }

                break;
            default:
        }
    }

    /**
     * Receives the scroller's current y. During an animation that value becomes the header's top
     * padding, and the first report of a stopped scroller re-enables touch handling.
     */
    public void onScrollerStateChanged(int y, boolean isScrolling) {
        if (mIsScrolling) {
            if (isScrolling) {
                /* 回退动画进行中 */
                headViewManager.setPadding(0, y, 0, 0);
            } else {
                mIsScrolling = false;
            }
        } else if (state == REFRESHING) {
            /* 刷新的 scroll回来 */
        }

    }

    public void onFirstVisibleItemChanged(int topitem) {
        firstItemIndex = topitem;
    }

    // 当状态改变时候，调用该方法，以更新界面
    private void changeHeaderViewByState() {

        headViewManager.changeHeaderViewByState(state, isBack);

        if (state == PULL_To_REFRESH && isBack) {
            isBack = false;
        }

        else if (state == REFRESHING) {
            Log.v(TAG, "刷新造成scroll");

            resetHeadViewPadding(state);

        }

        else if (state == DONE) {
            Log.v(TAG, "不需要刷新或者刷新完成造成scroll");
            resetHeadViewPadding(state);
        }

    }

    /**
     * Animates the header's top padding over 350 ms from its current value to -height for DONE, or
     * to 0 otherwise. For example, padding -20 and height 60 in DONE scroll by -40. A zero height
     * means the header has not been measured yet, so nothing is animated.
     */
    public void resetHeadViewPadding(int st) {
        int paddingtop;
        int height = headViewManager.getHeight();
        if (height == 0) {
            // 还没有初始化的head用这种缩回，否则它会在初始化的时候就运行
            return;
        }
        if (st != REFRESHING) {
            if (st == DONE) {
                paddingtop = -height;
            } else {
                paddingtop = 0;
            }
        } else {
            paddingtop = 0;
        }
        mIsScrolling = true;
        mScroller.startScroll(0, headViewManager.getPaddingTop(), 0, paddingtop
                - headViewManager.getPaddingTop(), 350);
        mListView.invalidate();
    }

    public void setonRefreshListener(ListRichView.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    // 刷新完毕后调用
    public void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
    }

    /*
     * 使DownRefreshHead进入到刷新状态
     */
    public void setIsRefreshing() {
        if (headViewManager != null) {
            state = REFRESHING;
            changeHeaderViewByState();
            // Sets the padding to 0 directly, in addition to the animation just started, so the
            // header shows in full at once.
            headViewManager.setPadding(0, 0, 0, 0);
        }
    }
    public void destroy(){
        // Only drops the listener; the state and the header stay as they are.
        refreshListener = null;
    }

}
