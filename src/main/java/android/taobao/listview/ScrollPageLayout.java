/*
 * A horizontal LinearLayout that pages through its children like a flipper: each child is
 * stretched to the layout's width, and the view scrolls in whole page widths. dispatchTouchEvent
 * feeds every event to a GestureDetector. Its onScroll drags the content, at a third of the speed
 * past the first or last page, and its onFling moves one page. When the finger lifts without a
 * fling, a half-page threshold picks the page to settle on. Page moves run on a Scroller stepped
 * by computeScroll; when it ends, the page index is recomputed from the scroll offset and reported
 * through flingFinish to an onPageStateListener. A gesture whose first scroll is steeper than
 * SCROLL_ANGLE_THRESHOLD is left to the children until it ends.
 */
package android.taobao.listview;

import android.content.Context;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 *  模拟ViewFliper的功能
 *  使用方法：
 *  首先需要将这个作为container将需要显示的view加入到他当中，然后就可以使用了
 */
public class ScrollPageLayout extends LinearLayout implements GestureDetector.OnGestureListener {

    /**
     * Page whose left edge sits at scrollX = index * mPageWidth once settled; changed only by
     * setDefaultDisplayIndex, onLayout's reset and flingFinshUpdate.
     */
    private int mCurrentPageIndex;

    private GestureDetector mGestureDetector;

    private Scroller mScroller;

    private int mPageWidth;

    private int mPageCount;

    /**
     * Page index when the current animated move started; reported as the old page when it
     * finishes.
     */
    private int flingStartPage;

    // Dir=21,向左边页面滚动,Dir=22向右边页面滚动,
    private int scrollDirection = -1;

    // 当前是否在Fling
    private boolean bFlinging = false;

    // 当前是否在Scrolling(Touch滑动)
    private boolean bScrolling = false;

    /**
     * Minimum horizontal fling travel in density-independent units; onFling multiplies it by
     * screen_density, so 50 at density 2 needs 100 px.
     */
    private int FLING_VALIDATE_DISTANCE = 50;

    /**
     * Angle from horizontal, in radians, compared through its tangent: tan(PI/3) is about 1.73, so
     * a move with |dy/dx| above that counts as vertical.
     */
    private double SCROLL_ANGLE_THRESHOLD = Math.PI / 3;

    /**
     * Milliseconds per full page width of travel in setDisplayPage.
     */
    private int flingVelocity = 250;

    /**
     * Set when a gesture's first scroll is steep; onScroll and onFling then ignore the gesture and
     * onInterceptTouchEvent stops intercepting until UP, CANCEL or OUTSIDE.
     */
    private boolean disableInterceptUntilUP = false;

    /**
     * True until the first onScroll of a gesture decides whether the gesture is locked to
     * vertical.
     */
    private boolean firstScrollbeforeUntilUP = true;

    private float screen_density;

    private onPageStateListener listener;

    private boolean mTouchScroll = true;

    public void enableTouchScroll(boolean enabled) {
        this.mTouchScroll = enabled;
    }

    public ScrollPageLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both branches set bFlinging and record the start page, so flingFinshUpdate reports the move
     * once the Scroller is finished.
     */
    public void setDisplayPage(int index, boolean bSmooth) {
        if (mScroller != null) {
            if (!bSmooth) {
                bFlinging = true;
                flingStartPage = mCurrentPageIndex;
                mScroller.setFinalX(mPageWidth * index);
                postInvalidate();
            } else {
                bFlinging = true;
                flingStartPage = mCurrentPageIndex;
                TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to" + index);
                int length = Math.abs(index * mPageWidth - this.getScrollX());
                // Duration scales with distance: with 480 px pages, moving 240 px takes 250 * 240
                // / 480 = 125 ms. A move released from a drag always takes flingVelocity.
                int duration = flingVelocity * length / mPageWidth;
                if (bScrolling) {
                    duration = flingVelocity;
                }
                mScroller.startScroll(getScrollX(), 0, index * mPageWidth - getScrollX(), 0,
                        duration);
                postInvalidate();
            }
        }
    }

    public void setDefaultDisplayIndex(int i) {
        mCurrentPageIndex = i;
    }

    // 设置滑动速度
    public void setFlingVelocity(int length) {
        this.flingVelocity = length;
    }

    // 设置设置触屏滑动角度。
    public void setScrollAngle(double scrollangle) {
        this.SCROLL_ANGLE_THRESHOLD = scrollangle;
    }

    // 设置触屏滑动判定为fling的最小距离。
    public void setFlingThreshold(int threshold) {
        this.FLING_VALIDATE_DISTANCE = threshold;
    }

    protected void init(Context context) {
        mGestureDetector = new GestureDetector(this);
        mScroller = new Scroller(context, new DecelerateInterpolator(1.0f));
        screen_density = context.getResources().getDisplayMetrics().density;

        setOrientation(LinearLayout.HORIZONTAL);
        this.setClickable(true);
        this.setFocusable(true);
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean ret = false;
        // 当前是上下滚动则上下优先
        if (!mTouchScroll) {
            return ret;
        }
        if (disableInterceptUntilUP) {
            return ret;
        }
        TaoLog.Logd("Taobao", "Math.abs(delta)=" + Math.abs(distanceY / distanceX));
        TaoLog.Logd("Taobao", "Math.tan(SCROLL_ANGLE_THRESHOLD)=" + Math.tan(SCROLL_ANGLE_THRESHOLD));
        // The float ratio is Infinity when only distanceX is 0, so that move counts as vertical.
        if (Math.abs(distanceY / distanceX) > Math.tan(SCROLL_ANGLE_THRESHOLD)) {
            scrollDirection = -1;
            // Only the first scroll of a gesture can lock it to vertical; later steep moves just
            // clear the direction.
            if (firstScrollbeforeUntilUP) {
                TaoLog.Logd("Taobao", ">SCROLL_ANGELE");
                disableInterceptUntilUP = true;
                firstScrollbeforeUntilUP = false;
            }
        } else {
            if (firstScrollbeforeUntilUP) {
                disableInterceptUntilUP = false;
                firstScrollbeforeUntilUP = false;
            }
            TaoLog.Logd("Taobao", "dispatchTouchEvent onScroll");
            if (mPageCount == 0) {
                scrollDirection = -1;
            } else {
                // A negative distanceX means the finger moved right, toward earlier pages. On page
                // 0 the drag is damped: distanceX = -30 scrolls only -10.
                if (distanceX < 0) {
                    scrollDirection = KeyEvent.KEYCODE_DPAD_RIGHT;
                    bScrolling = true;
                    TaoLog.Logd("CycleScrollLayout", "scrollStart");
                    if (mCurrentPageIndex == 0) {
                        scrollTo(getScrollX() + (int)distanceX / 3, 0);
                        postInvalidate();
                    } else {
                        scrollTo(getScrollX() + (int)distanceX, 0);
                        postInvalidate();
                    }
                    ret = true;
                } else if (distanceX > 0) {
                    bScrolling = true;
                    scrollDirection = KeyEvent.KEYCODE_DPAD_LEFT;
                    TaoLog.Logd("CycleScrollLayout", "scrollStart");
                    if (mCurrentPageIndex == mPageCount - 1) {
                        scrollTo(getScrollX() + (int)distanceX / 3, 0);
                        postInvalidate();
                    } else {
                        scrollTo(getScrollX() + (int)distanceX, 0);
                        postInvalidate();
                    }
                    ret = true;
                }
            }
        }
        return ret;

    }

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

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean ret = false;
        if (!mTouchScroll) {
            return ret;
        }

        if (disableInterceptUntilUP) {
            return ret;
        }

        // 当X滑动距离过小，或者滑动角度超过阈值时不判断为fling
        if (Math.abs(e2.getX() - e1.getX()) < (FLING_VALIDATE_DISTANCE * screen_density)) {
            return ret;
        }
        if (Math.abs((e2.getY() - e1.getY()) / (e2.getX() - e1.getX())) > Math
                .tan(SCROLL_ANGLE_THRESHOLD)) {
            return ret;
        }
        TaoLog.Logd("Taobao", "dispatchTouchEvent onScroll");
        // Flings are ignored while a page animation is running. The direction must match the drag:
        // 21 (DPAD_LEFT) from a leftward drag moves to the next page, and 22 (DPAD_RIGHT) moves
        // back.
        if (!bFlinging) {
            // 向左
            if (velocityX < 0 && (e2.getX() - e1.getX()) < 0 && scrollDirection == 21) {
                if (mCurrentPageIndex < mPageCount - 1) {
                    bScrolling = false;
                    goNext();
                    ret = true;
                }
            }
            // 向右
            else if (velocityX > 0 && (e2.getX() - e1.getX()) > 0 && scrollDirection == 22) {
                if (mCurrentPageIndex > 0) {
                    bScrolling = false;
                    goBack();
                    ret = true;
                }
            }
        }

        return ret;
    }

    public void computeScroll() {
        // Each frame applies the Scroller's x and requests another frame; once it has finished,
        // flingFinshUpdate acts only if a move was started.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mScroller != null && mScroller.isFinished()) {
            flingFinshUpdate();
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableInterceptUntilUP) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        TaoLog.Logd("Taobao", ev.getAction() + "");
        if (!mTouchScroll) {
            return super.dispatchTouchEvent(ev);
        }
        // The gesture detector sees every event before the children, so its result decides what
        // the children receive.
        boolean ret = mGestureDetector.onTouchEvent(ev);
        // Moves in a vertical-locked gesture go straight to the children.
        if (disableInterceptUntilUP && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            TaoLog.Logd("Taobao", "dispatchTouchEvent android ev.getAction()==" + ev.getAction());
            // Ends the gesture so the next one decides its direction again.
            disableInterceptUntilUP = false;
            firstScrollbeforeUntilUP = true;

        }

        if (ret) {
            TaoLog.Logd("Taobao", "dispatchTouchEvent and ret = true");
            // When the detector consumed the event, the children get a copy turned into CANCEL,
            // which drops their pressed state and pending clicks; obtain copies, so the caller's
            // event is left unchanged.
            ev = MotionEvent.obtain(ev);
            ev.setAction(MotionEvent.ACTION_CANCEL);
        } else {
            if (bFlinging) {
                TaoLog.Logd("Taobao", "dispatchTouchEvent and bFlinging = true");
                // While a page animation runs, events are consumed and not passed to children.
                return true;
            } else {
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    TaoLog.Logd("Taobao", String.format("dispatchTouchvent1()::bFlinging=%s", bFlinging));
                    // Offset from the current page's resting position: with 400 px pages on page
                    // 1, scrollX 650 gives dx 250 > 200 and moves to the next page, while scrollX
                    // 500 gives dx 100 and springs back.
                    int dx = this.getScrollX() - (mPageWidth * mCurrentPageIndex);
                    if (Math.abs(dx) > mPageWidth / 2) {
                        if (dx < 0) {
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
                        resetToCurrentPage();
                    }
                }
            }

        }
        ret = super.dispatchTouchEvent(ev);
        return ret;
    }

    protected void flingFinshUpdate() {
        if (bFlinging) {
            bScrolling = false;
            bFlinging = false;
            // Integer division snaps to a page: scrollX 800 with 400 px pages gives page 2.
            mCurrentPageIndex = (int)getScrollX() / mPageWidth;
            TaoLog.Logd("CycleScrollLayout", "flingFinish:" + flingStartPage + "to"
                    + mCurrentPageIndex);
            flingFinish(flingStartPage, mCurrentPageIndex, mPageCount);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The page width is the layout's own width and each child is one page; an out-of-range
        // index falls back to 0, and a valid one is re-applied without animation.
        mPageWidth = r - l;
        mPageCount = getChildCount();
        if (mCurrentPageIndex >= 0 && mCurrentPageIndex < mPageCount) {
            setDisplayPage(mCurrentPageIndex, false);
        } else {
            mCurrentPageIndex = 0;
        }

        // Each child's width is forced to the page width only when the layout size changes.
        if (changed) {
            for (int j = 0; j < mPageCount; j++) {
                getChildAt(j).getLayoutParams().width = mPageWidth;
                getChildAt(j).requestLayout();
            }
        }
    }

    /**
     * vitual methods 虚函数，子类重载
     */
    protected void flingFinish(int oldPageNum, int newPageNum, int pageCount) {
        // Called by flingFinshUpdate when a move ends; subclasses may override it, and the default
        // forwards to the listener.
        if (listener != null) {
            listener.OnPageChanged(oldPageNum, newPageNum, pageCount);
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

    public interface onPageStateListener {
        public void onPageScrollingStart();

        public void onPageScrollingFinish();

        public void OnPageChanged(int oldPageNum, int newPageNum, int pageCount);
    }

    public void setStateListener(onPageStateListener l) {
        listener = l;
    }
}
