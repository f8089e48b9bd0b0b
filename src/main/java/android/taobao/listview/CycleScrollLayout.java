/*
 * Shows adapter pages as a horizontally swiped pager made of three fixed-width page slots laid
 * side by side, resting at scroll X 0, one or two page widths. currentDataIndex is the adapter
 * position shown and currentViewIndex is the slot holding it. After a page change the slots are
 * rotated (first to the end or last to the front) and the freed slot is refilled from the adapter,
 * so neighbours stay loaded without creating pages. Touch events go through dispatchTouchEvent
 * into a GestureDetector whose onScroll drags and whose onFling turns the page, and a release
 * snaps to a slot. computeScroll drives the Scroller and, when it stops, commits the index change
 * and notifies the onStateListener.
 */
package android.taobao.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.taobao.util.TaoLog;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;

public class CycleScrollLayout extends LinearLayout implements GestureDetector.OnGestureListener, View.OnClickListener {
    /**
     * -1 when no horizontal drag is in progress or the last move was steep; 21 and 22 are set by
     * onScroll, and onFling only acts when the fling matches this direction.
     */
    private int scrollDirection = -1;

    private GestureDetector mGestureDetector;

    private int totalCount = 0;

    /**
     * Slot (0, 1 or 2) holding the shown page; the resting scroll X is this value times
     * childWidth.
     */
    private int currentViewIndex = 0;

    /**
     * Adapter position of the shown page, kept within 0 to totalCount - 1 by the code that changes
     * it.
     */
    protected int currentDataIndex = 0;

    private Scroller mScroller;

    /**
     * True from the start of a page-change animation until computeScroll commits it; while set,
     * onFling starts no new change and dispatchTouchEvent swallows events the detector did not
     * take.
     */
    private boolean bFlinging = false;

    /**
     * Set by each horizontal drag step and cleared by computeScroll once the scroller is idle,
     * which is when scrollFinsh is reported.
     */
    private boolean bScrolling = false;

    /**
     * Page step in pixels, taken in onLayout; updatePages falls back to the screen width before
     * the first layout.
     */
    private int childWidth;

    /**
     * Minimum horizontal fling travel in density-independent units: 50 on a density of 2.0 needs
     * 100 pixels.
     */
    private int FLING_VALIDATE_DISTANCE = (int) (50);

    /**
     * Angle from the horizontal beyond which a move counts as vertical; pi/3 gives a tangent of
     * about 1.732, so |dy/dx| above that is vertical.
     */
    private double SCROLL_ANGLE_THRESHOLD = (Math.PI / 3.0D);

    /**
     * Data index when the current page change began, reported to flingFinish.
     */
    private int flingStartPage;

    private static final int FLING_LEFT = 2;

    private static final int FLING_RIGHT = 3;

    /**
     * FLING_LEFT moves to the next page, FLING_RIGHT to the previous one; flingFinshUpdate reads
     * it to step the indices.
     */
    private int flingDirection;

    /**
     * Used as the Scroller duration in milliseconds for a one-page change and doubled for a
     * two-page jump.
     */
    private int flingVelocity = 250;

    /**
     * Set when the first move of a gesture is steeper than the angle threshold; until the gesture
     * ends this layout stops intercepting and hands moves to its children.
     */
    private boolean disableInterceptUntilUP = false;

    /**
     * Lets only the first scroll event of each gesture decide the lock above; reset to true on up,
     * cancel or outside.
     */
    private boolean firstScrollbeforeUntilUP = true;

    private float screen_density; 

    private int screenWidth;

    /**
     * Layout params for the tip, assigned in onTipCreate and used each time the tip is added after
     * the three slots.
     */
    private LayoutParams tipRightLayout;

    /**
     * Extra child added as a fourth view when the last page is shown; code that rotates slots
     * removes it first so the last child is a slot again.
     */
    private View tip;

    /**
     * Adapter views taken out of emptied slots, handed back to the adapter as convertView by
     * updateView.
     */
    protected ArrayList<View> recycledView;

    protected ListAdapter mAdapter;

    protected AdapterDataSetObserver mDataSetObserver;

    private onStateListener listener;

    private boolean mTouchScroll = true;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * When off, dispatchTouchEvent passes events straight to the children and onScroll and onFling
     * do nothing; programmatic paging still works.
     */
    public void enableTouchScroll(boolean enable) {
        this.mTouchScroll = enable;
    }

    public void setDisplayPage(int index) {
        setDisplayPage(index, false);
    }

    /**
     * Marks a two-page jump started by setDisplayPage, so flingFinshUpdate sets the indices
     * outright instead of stepping by one.
     */
    private boolean mSmoothScrollMore = false;

    /**
     * Without smooth, only the indices and scroll target change and no listener is called. With
     * smooth, only a move to a neighbour or the 0-to-2 and 2-to-0 jumps are animated; any other
     * index is ignored.
     */
    public void setDisplayPage(int index, boolean smooth) {
        if (totalCount >= 3) {
            if (smooth == false) {
                // Index 0 rests in slot 0, the last index in slot 2 and any other in slot 1;
                // out-of-range values are clamped.
                if (index <= 0) {
                    currentDataIndex = 0;
                    currentViewIndex = 0;
                } else if (index >= getPageNUM() - 1) {
                    currentDataIndex = getPageNUM() - 1;
                    currentViewIndex = 2;
                } else {
                    currentDataIndex = index;
                    currentViewIndex = 1;
                }

                // With three or more pages, scroll X follows the slot index, not the data index.
                // For example, data index 1 in view 1 gives finalX =
                // childWidth.
                mScroller.setFinalX(currentViewIndex * childWidth);
                invalidate();
            } else {
                // Jump from the first page to the third: the scroll covers two widths, from slot 0
                // to 2 × childWidth, over twice the one-page duration.
                if ((currentDataIndex == 0) && (index == 2)) {
                    bFlinging = true;
                    flingStartPage = currentDataIndex;
                    flingDirection = CycleScrollLayout.FLING_LEFT;
                    flingStart(currentDataIndex, currentDataIndex + flingDirection, totalCount);
                    TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to" + (currentDataIndex + 2));
                    int endx = childWidth * (currentViewIndex + 2);
                    mScroller.startScroll(getScrollX(), 0, endx - getScrollX(), 0, (flingVelocity * 2));
                    this.postInvalidate();
                    mSmoothScrollMore = true;
                } else if ((currentDataIndex == 2) && (currentViewIndex == 2) && (index == 0)) {
                    bFlinging = true;
                    flingStartPage = currentDataIndex;
                    flingDirection = CycleScrollLayout.FLING_RIGHT;
                    TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to" + (currentDataIndex - 2));
                    flingStart(currentDataIndex, currentDataIndex - 2, totalCount);
                    int endx = childWidth * 0;
                    mScroller.startScroll(getScrollX(), 0, endx - getScrollX(), 0, (flingVelocity * 2));
                    this.postInvalidate();
                    mSmoothScrollMore = true;
                } else if ((currentDataIndex - 1) == index) {
                    goBack();
                } else if ((currentDataIndex + 1) == index) {
                    goNext();
                }
            }
        } else {
            // With fewer than three pages, the last page is placed in slot 2 and any other page in
            // the middle slot (view index 1), so the scroll X is offset by one child width.
            if (smooth == false) {
                // A single page rests in slot 2; with two pages, page 0 goes in slot 1 and page 1
                // in slot 2, matching updatePages.
                if (index <= 0) {
                    currentDataIndex = 0;
                    currentViewIndex = getPageNUM() == 1 ? 2 : 1;
                } else if (index >= getPageNUM() - 1) {
                    currentDataIndex = getPageNUM() - 1;
                    currentViewIndex = 2;
                } else {
                    currentDataIndex = index;
                    currentViewIndex = 1;
                }

                mScroller.setFinalX(childWidth * currentViewIndex);
                invalidate();
            } else {
                if ((currentDataIndex - 1) == index) {
                    goBack();
                } else if ((currentDataIndex + 1) == index) {
                    goNext();
                }

            }
        }
    }

    /**
     * Animates one page back to the slot left of the current one; the indices change only when
     * computeScroll later calls flingFinshUpdate.
     */
    private void goBack() {
        bFlinging = true;
        flingStartPage = currentDataIndex;
        flingDirection = CycleScrollLayout.FLING_RIGHT;
        TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to" + (currentDataIndex - 1));
        flingStart(currentDataIndex, currentDataIndex - 1, totalCount);
        int endx = childWidth * (currentViewIndex - 1);
        mScroller.startScroll(getScrollX(), 0, endx - getScrollX(), 0, flingVelocity);
        this.postInvalidate();
    }

    /**
     * Animates one page forward to the slot right of the current one; as in goBack, the indices
     * are committed in computeScroll.
     */
    private void goNext() {
        bFlinging = true;
        flingStartPage = currentDataIndex;
        flingDirection = CycleScrollLayout.FLING_LEFT;
        flingStart(currentDataIndex, currentDataIndex + 1, totalCount);
        TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to" + (currentDataIndex + 1));
        int endx = childWidth * (currentViewIndex + 1);
        mScroller.startScroll(getScrollX(), 0, endx - getScrollX(), 0, flingVelocity);
        this.postInvalidate();
    }

    /**
     * The value is a duration in milliseconds passed to Scroller.startScroll; larger values slow
     * the page change.
     */
    public void setFlingVelocity(int velocity) {
        flingVelocity = velocity;
    }

    /**
     * Angle in radians, compared through Math.tan in onScroll and onFling.
     */
    public void setScrollAngle(double threshold) {
        SCROLL_ANGLE_THRESHOLD = threshold;
    }

    /**
     * Minimum fling distance in density-independent units, multiplied by the screen density in
     * onFling.
     */
    public void setFlingThreshold(int VALIDATE_DISTANCE) {
        FLING_VALIDATE_DISTANCE = VALIDATE_DISTANCE;
    }

    public CycleScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public CycleScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors, so subclass overrides of createPage and onTipCreate run
     * before the subclass's own field initializers.
     */
    protected void init(Context context) {
        mGestureDetector = new GestureDetector(this);

        // DecelerateInterpolator(1.0f) makes programmatic page changes slow down toward their end.
        mScroller = new Scroller(context, new DecelerateInterpolator(1.0f));

        recycledView = new ArrayList<View>();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screen_density = dm.density;
        screenWidth = dm.widthPixels;
        // Each slot is one screen width wide and fills the height; the scroll math assumes all
        // three slots share one width.
        LayoutParams params = new LayoutParams(screenWidth, LayoutParams.FILL_PARENT);

        setOrientation(LinearLayout.HORIZONTAL);

        View v1 = createPage(0);
        View v2 = createPage(1);
        View v3 = createPage(2);

        addView(v1, params);
        addView(v2, params);
        addView(v3, params);

        // The tip is built now but added as a child only once the last page is shown.
        tip = onTipCreate();

        // Every slot routes taps to onClick, which reports the current page rather than the tapped
        // slot's own data.
        v1.setOnClickListener(this);
        v2.setOnClickListener(this);
        v3.setOnClickListener(this);
    }

    /**
     * Builds an empty slot; updatePages and flingFinshUpdate cast every slot to RelativeLayout, so
     * an override must still return one.
     */
    public View createPage(int index) {
        RelativeLayout layout = new RelativeLayout(getContext());
        return layout;
    }

    /**
     * Also assigns tipRightLayout: 100 × density wide with a 20 × density left margin, e.g. 200
     * and 40 pixels at density 2.0. An override must set tipRightLayout too, since it is used
     * whenever the tip is added.
     */
    protected View onTipCreate() {
        tipRightLayout = new LayoutParams((int) (100 * screen_density), LayoutParams.FILL_PARENT);
        tipRightLayout.leftMargin = (int) (20 * screen_density);

        TextView text = new TextView(getContext());

        text.setTextSize(16.0f);
        text.setGravity(Gravity.CENTER_VERTICAL);
        TextPaint tp = text.getPaint();
        tp.setFakeBoldText(true);
        text.setText("松\n开\n手\n立\n即\n加\n载\n下\n一\n页\n  .\n  .\n  .");
        return text;
    }

    /**
     * Returning false means a down event is never eaten, so children receive it normally.
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Runs for each move of a drag. The first move of a gesture decides whether it is vertical and
     * locks horizontal handling off until up; horizontal moves shift scroll X by the finger's
     * movement and report scrollStart on every step. Returning true makes dispatchTouchEvent send
     * the children a cancel.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean ret = false;
        if (mTouchScroll == false) {
            return false;
        }
        if (!disableInterceptUntilUP) {
            // distanceY / distanceX is float division: a zero distanceX gives infinity, which
            // counts as vertical, or NaN, which fails the test and then matches neither sign
            // below.
            TaoLog.Logd("Taobao", "Math.abs(delta)=" + Math.abs((distanceY / distanceX)));
            TaoLog.Logd("Taobao", "Math.tan(SCROLL_ANGLE_THRESHOLD)=" + Math.tan(SCROLL_ANGLE_THRESHOLD));

            // 大于tan60°，认为是垂直方向滚动
            if (Math.abs((distanceY / distanceX)) > Math.tan(SCROLL_ANGLE_THRESHOLD)) {
                scrollDirection = -1;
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
                // With no pages the drag is ignored and scrollDirection stays -1, so onFling
                // starts no page change.
                if (totalCount == 0) {
                    scrollDirection = -1;
                } else if (distanceX < 0) {
                    // 22: finger moving right, towards the previous page
                    scrollDirection = 22;
                    bScrolling = true;
                    scrollStart(currentDataIndex, totalCount, scrollDirection);
                    TaoLog.Logd("CycleScrollLayout", "scrollStart");
                    // Past the first page's resting X the drag is damped to a third; the cast
                    // comes before the division, so distanceX = -7.5 moves (int)-7 / 3 = -2
                    // pixels.
                    if (currentDataIndex == 0 && getScrollX() <= currentViewIndex * childWidth) {
                        // left
                        scrollTo(getScrollX() + (int) distanceX / 3, 0);
                        postInvalidate();
                    } else {
                        scrollTo(getScrollX() + (int) distanceX, 0);
                        postInvalidate();
                    }
                    ret = true;
                } else if (distanceX > 0.0f) {
                    bScrolling = true;
                    // 21: finger moving left, towards the next page
                    scrollDirection = 21;
                    scrollStart(currentDataIndex, totalCount, scrollDirection);
                    TaoLog.Logd("CycleScrollLayout", "scrollStart");
                    // The same damping applies beyond the last page's resting X.
                    if (currentDataIndex == totalCount - 1 && getScrollX() >= currentViewIndex * childWidth) {
                        // right
                        scrollTo(getScrollX() + (int) distanceX / 3, 0);
                        postInvalidate();
                    } else {
                        scrollTo(getScrollX() + (int) distanceX, 0);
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

    /**
     * Starts a page change only for a fling that travels far enough horizontally, is no steeper
     * than the angle threshold, matches the preceding drag's direction and has a page to move to.
     * Returns whether it did, which makes dispatchTouchEvent cancel the children.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean consumed = false;
        if (mTouchScroll == false) {
            return false;
        }
        if (!disableInterceptUntilUP) {
            // Example: with the default 50 and density 3.0, a fling covering less than 150 pixels
            // horizontally is ignored.
            if (Math.abs(e2.getX() - e1.getX()) < FLING_VALIDATE_DISTANCE * screen_density) {
                return false;
            }
            if (Math.abs((e2.getY() - e1.getY()) / (e2.getX() - e1.getX())) > Math.tan(SCROLL_ANGLE_THRESHOLD)) {
                return false;
            }

            TaoLog.Logd("Taobao", "dispatchTouchEvent onScroll");
            if (!bFlinging) {
                // Negative velocity and leftward travel mean the next page; currentViewIndex < 2
                // keeps the target inside the three slots.
                if (velocityX < 0.0f && e2.getX() - e1.getX() < 0.0f && scrollDirection == 21
                        && currentDataIndex < getPageNUM() - 1) {
                    if (currentViewIndex < 2) {
                        this.goNext();
                        consumed = true;
                    }
                } else if (velocityX > 0.0f && e2.getX() - e1.getX() > 0.0f
                        && scrollDirection == 22 && currentDataIndex > 0 && currentViewIndex > 0) {
                    this.goBack();
                    consumed = true;
                }

            }
        }
        return consumed;
    }

    /**
     * While the scroller runs, scroll X follows it and another frame is requested. Once it stops,
     * a pending drag end is reported, then a pending page change is committed by flingFinshUpdate
     * before flingFinish, so listeners see the new currentDataIndex.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else {
            if (bScrolling) {
                bScrolling = false;
                TaoLog.Logd("CycleScrollLayout", "scrollFinish");
                scrollFinsh(currentDataIndex, totalCount, scrollDirection);
            }
            // Cleared first so the commit runs once; setFinalX inside flingFinshUpdate makes the
            // scroller active again, and the following computeScroll moves scroll X onto the slot
            // where the page now sits.
            if (bFlinging) {
                bFlinging = false;
                flingFinshUpdate(flingDirection);
                TaoLog.Logd("CycleScrollLayout", "flingFinish:" + flingStartPage + "to" + currentDataIndex);
                flingFinish(flingStartPage, currentDataIndex, totalCount);
            }
        }
    }

    /**
     * After a steep first move, children keep the whole gesture; otherwise the default
     * LinearLayout behaviour applies.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableInterceptUntilUP) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Feeds every event to the gesture detector before the children see it. If the detector
     * consumed it, a drag step or a fling, children get a cancel copy instead so they drop presses
     * and clicks. Otherwise, on up or cancel, the drag is settled by snapping to a slot or turning
     * the page.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (mTouchScroll == false) {
            ret = super.dispatchTouchEvent(ev);
            return ret;
        }
        boolean eat = mGestureDetector.onTouchEvent(ev);
        // While locked vertical, moves skip the snapping logic and go straight to the children.
        if (disableInterceptUntilUP) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                ret = super.dispatchTouchEvent(ev);
                return ret;
            }
        }
        // The lock flags reset here so the next gesture is judged afresh; this happens before the
        // snap below, which still runs for this up.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            TaoLog.Logd("Taobao", "dispatchTouchEvent android ev.getAction()==" + ev.getAction());
            disableInterceptUntilUP = false;
            firstScrollbeforeUntilUP = true;
        }

        if (eat) {
            TaoLog.Logd("Taobao", "dispatchTouchEvent and ret = true");
            // A copy is made so the event passed in by the parent is not altered.
            ev = MotionEvent.obtain(ev);
            ev.setAction(MotionEvent.ACTION_CANCEL);
            ret = super.dispatchTouchEvent(ev);
        } else {
            // During a page-change animation, unconsumed events are swallowed here and never reach
            // the children.
            if (this.bFlinging) {
                TaoLog.Logd("Taobao", "dispatchTouchEvent and bFlinging = true");
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                TaoLog.Logd("Taobao", String.format("dispatchTouchvent1()::bFlinging=%s", bFlinging));
                // More than half a width left of the resting X turns back a page. Example:
                // childWidth 720 in slot 1 (rest X 720) with scroll X 300 gives 300 − 720 = −420 <
                // −360, so it scrolls to X 0. Not taken on the first page or in slot 0.
                if ((getScrollX() - childWidth * currentViewIndex < -childWidth / 2)
                        && (currentViewIndex != 0 && currentDataIndex != 0)) {
                    if (currentViewIndex == 2) {
                        mScroller.startScroll(getScrollX(), 0, childWidth - getScrollX(), 0);
                        postInvalidate();
                    } else {
                        mScroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0);
                        postInvalidate();
                    }
                    // These startScroll calls use the Scroller's default duration, not
                    // flingVelocity; the page change is committed in computeScroll as for goBack.
                    bFlinging = true;
                    flingStartPage = currentDataIndex;
                    flingDirection = CycleScrollLayout.FLING_RIGHT;
                    TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to"
                            + (currentDataIndex - 1));
                    flingStart(currentDataIndex, currentDataIndex - 1, totalCount);
                } else if ((getScrollX() - childWidth * currentViewIndex > childWidth / 2)
                        && (currentViewIndex != 2 && currentDataIndex != totalCount - 1)) {
                    // Reached when the drag is more than half a width right of rest and a next
                    // page exists: from slot 0 the target is childWidth, from slot 1 it is 2 ×
                    // childWidth.
                    if (currentViewIndex == 0) {
                        mScroller.startScroll(getScrollX(), 0, childWidth - getScrollX(), 0);
                        postInvalidate();
                    } else {
                        mScroller.startScroll(getScrollX(), 0, childWidth * 2 - getScrollX(), 0);
                        postInvalidate();
                    }
                    bFlinging = true;
                    flingStartPage = currentDataIndex;
                    flingDirection = CycleScrollLayout.FLING_LEFT;
                    TaoLog.Logd("CycleScrollLayout", "flingStart:" + flingStartPage + "to"
                            + (currentDataIndex + 1));
                    flingStart(currentDataIndex, currentDataIndex + 1, totalCount);
                } else {
                    // Otherwise the scroll returns to the current slot's resting X, with no page
                    // change and no flingStart.
                    if (currentViewIndex == 0) {
                        mScroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0);
                        postInvalidate();
                    } else if (currentViewIndex == 2) {
                        mScroller.startScroll(getScrollX(), 0, childWidth * 2 - getScrollX(), 0);
                        postInvalidate();
                    } else {
                        mScroller.startScroll(getScrollX(), 0, childWidth - getScrollX(), 0);
                        postInvalidate();
                    }
                    TaoLog.Logd("CycleScrollLayout", "scrollStart");
                }
            }

            // Unconsumed events, including this up, reach the children normally, so a tap without
            // a drag still clicks.
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Commits a finished page change. One-step changes move both indices by one and clamp them;
     * unless the new page is at a resting edge, the slot that left the screen is moved to the
     * other end, refilled with the next neighbour, and scroll X is set back to the middle slot.
     * The two-page jump sets the indices outright.
     */
    protected void flingFinshUpdate(int flingDirection) {
        if (!mSmoothScrollMore) {
            if (flingDirection == CycleScrollLayout.FLING_LEFT) {
                currentDataIndex++;
                currentViewIndex++;
                currentViewIndex = currentViewIndex > 2 ? 2 : currentViewIndex;
                currentDataIndex = currentDataIndex < totalCount ? currentDataIndex : totalCount - 1;

                // Reaching the last page appends the tip after slot 2, unless it is already there.
                if (currentDataIndex == totalCount - 1 && getChildCount() < 4) {
                    this.addView(tip, tipRightLayout);
                }
                // Page 1 arrived at from page 0 sits in slot 1 and the last page sits in slot 2,
                // so neither rotates. Example with 5 pages: going from 1 to 2 lands in slot 2, so
                // slot 0 moves to the end, currentViewIndex drops back to 1 and the moved slot is
                // loaded with page 3.
                if (currentDataIndex == 1 || currentDataIndex >= totalCount - 1) {

                } else {
                    if (getChildCount() == 4) {
                        this.removeView(tip);
                    }
                    // Rotation keeps the shown page on screen: it moves from slot 2 to slot 1, so
                    // the scroll target becomes childWidth.
                    RelativeLayout rl = (RelativeLayout) this.getChildAt(0);
                    this.removeView(rl);
                    this.addView(rl);
                    currentViewIndex--;
                    mScroller.setFinalX(this.childWidth);
                    updateView(rl, currentDataIndex + 1 < totalCount ? currentDataIndex + 1 : 0);
                }
            } else if (flingDirection == CycleScrollLayout.FLING_RIGHT) {
                currentDataIndex--;
                currentViewIndex--;
                currentViewIndex = currentViewIndex >= 0 ? currentViewIndex : 0;

                currentDataIndex = currentDataIndex >= 0 ? currentDataIndex : 0;
                // Landing on the second-to-last page from slot 2 puts it in slot 1, and page 0
                // rests in slot 0, so neither rotates; otherwise the last slot moves to the front
                // and is loaded with the previous page.
                if (currentDataIndex == totalCount - 2 || currentDataIndex == 0) {

                } else {
                    if (getChildCount() == 4) {
                        this.removeView(tip);
                    }

                    RelativeLayout rl = (RelativeLayout) this.getChildAt(this.getChildCount() - 1);
                    this.removeView(rl);
                    this.addView(rl, 0);
                    currentViewIndex++;
                    mScroller.setFinalX(this.childWidth);
                    updateView(rl, currentDataIndex - 1 >= 0 ? currentDataIndex - 1 : totalCount - 1);
                }
            }
        } else {
            // Two-page jump from setDisplayPage: the target is page 2 in slot 2 or page 0 in slot
            // 0, and the flag is cleared for the next change.
            if (flingDirection == CycleScrollLayout.FLING_LEFT) {
                currentDataIndex = 2;
                currentViewIndex = 2;
                if (currentDataIndex == totalCount - 1 && getChildCount() < 4) {
                    this.addView(tip, tipRightLayout);
                }
            } else {
                currentDataIndex = 0;
                currentViewIndex = 0;
                if (currentDataIndex == totalCount - 1 && getChildCount() < 4) {
                    this.addView(tip, tipRightLayout);
                }
            }
            mSmoothScrollMore = false;
        }
    }

    /**
     * childWidth is this layout's own width, not a child's; the scroll math assumes the two match,
     * as when the layout spans the screen.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        childWidth = r - l;
    }

    // 刷新指定的layout
    protected void updateView(RelativeLayout layout, int dataIndex) {
        // An empty slot gets a new adapter view, reusing the oldest recycled one as convertView. A
        // filled slot passes its view as convertView and ignores the return, so the adapter must
        // rebind that view in place for the slot to show the new data.
        View view = null;
        if (layout.getChildAt(0) == null) {
            if (recycledView.size() > 0) {
                view = mAdapter.getView(dataIndex, recycledView.get(0), layout);
                recycledView.remove(0);
            } else {
                view = mAdapter.getView(dataIndex, null, layout);
            }

            if (view != null) {
                layout.addView(view);
            }
        } else {
            mAdapter.getView(dataIndex, layout.getChildAt(0), layout);
        }
    }

    /**
     * Zero-based adapter position of the shown page; getCurrentPage gives the one-based form.
     */
    public int getSelection() {
        return currentDataIndex;
    }

    /**
     * Clamps to the adapter's range, then rebuilds the slots around it; unlike setDisplayPage it
     * reloads slot contents and calls no listener.
     */
    public void setSelection(int position) {
        if (position <= 0) {
            this.currentDataIndex = 0;
        } else if (position >= this.getPageNUM()) {
            this.currentDataIndex = this.getPageNUM() - 1;
        } else {
            this.currentDataIndex = position;
        }
        this.update();
    }

    /**
     * Rearranges the slots so the shown page rests where setDisplayPage would put it, then reloads
     * all three from the adapter. The tip is removed before any move so getChildAt(getChildCount()
     * - 1) is a slot, and is added back when the last page is moved to slot 2 or when there are
     * two or fewer pages.
     */
    private void updatePages() {
        if (childWidth <= 0) {
            childWidth = this.screenWidth;
        }
        if (totalCount > 2) {
            // A middle page in slot 2 moves to slot 1: the first slot goes to the back and its
            // content is reloaded below.
            if ((currentViewIndex == 2) && (currentDataIndex < totalCount - 1) && (currentDataIndex > 0)) {
                if (getChildCount() == 4) {
                    this.removeView(tip);
                }
                RelativeLayout rl = (RelativeLayout) this.getChildAt(0);
                this.removeView(rl);
                this.addView(rl);
                currentViewIndex--;
                mScroller.setFinalX(this.childWidth);
            } else if ((currentViewIndex == 0) && (currentDataIndex != 0) && (currentDataIndex < totalCount - 1)) {
                if (getChildCount() == 4) {
                    this.removeView(tip);
                }
                RelativeLayout rl = (RelativeLayout) this.getChildAt(this.getChildCount() - 1);
                this.removeView(rl);
                this.addView(rl, 0);
                currentViewIndex++;
                mScroller.setFinalX(this.childWidth);
            } else if ((currentViewIndex != 0) && (currentDataIndex == 0)) {
                if (getChildCount() == 4) {
                    this.removeView(tip);
                }
                RelativeLayout rl = (RelativeLayout) this.getChildAt(0);
                this.removeView(rl);
                this.addView(rl);
                currentViewIndex = 0;
                mScroller.setFinalX(0);
            } else if ((currentViewIndex != 2) && (currentDataIndex == totalCount - 1)) {
                if (getChildCount() == 4) {
                    this.removeView(tip);
                }
                RelativeLayout rl = (RelativeLayout) this.getChildAt(this.getChildCount() - 1);
                this.removeView(rl);
                this.addView(rl, 0);
                currentViewIndex = 2;
                mScroller.setFinalX(this.childWidth * 2);
                this.addView(tip, tipRightLayout);
            }
        } else {
            // With one or two pages the slots always rotate and the last page rests in slot 2;
            // e.g. with two pages and page 0 shown, page 0 sits in slot 1, page 1 in slot 2 and
            // slot 0 is emptied below.
            if (getChildCount() == 4) {
                this.removeView(tip);
            }
            RelativeLayout rl = (RelativeLayout) this.getChildAt(this.getChildCount() - 1);
            this.removeView(rl);
            this.addView(rl, 0);
            if (currentDataIndex == totalCount - 1) {
                currentViewIndex = 2;
                mScroller.setFinalX(childWidth * 2);
            } else {
                currentViewIndex = 1;
                mScroller.setFinalX(childWidth);
            }
            this.addView(tip, tipRightLayout);
        }

        // 更新子页面填充的数据信息
        if (currentViewIndex == 0) {
            updateView((RelativeLayout) this.getChildAt(0), currentDataIndex);
            if (currentDataIndex + 1 <= totalCount - 1) {
                updateView((RelativeLayout) this.getChildAt(1), currentDataIndex + 1);
            } else {
                this.removeContentView((RelativeLayout) getChildAt(1));
            }
            if (currentDataIndex + 2 <= totalCount - 1) {
                updateView((RelativeLayout) this.getChildAt(2), currentDataIndex + 2);
            } else {
                this.removeContentView((RelativeLayout) getChildAt(2));
            }
        } else if (currentViewIndex == 2) {
            updateView((RelativeLayout) this.getChildAt(2), currentDataIndex);
            if (currentDataIndex - 1 >= 0) {
                updateView((RelativeLayout) this.getChildAt(1), currentDataIndex - 1);
            } else {
                this.removeContentView((ViewGroup) getChildAt(1));
            }
            if (currentDataIndex - 2 >= 0) {
                updateView((RelativeLayout) this.getChildAt(0), currentDataIndex - 2);
            } else {
                this.removeContentView((RelativeLayout) getChildAt(0));
            }
        } else {
            if (currentDataIndex + 1 <= totalCount - 1) {
                updateView((RelativeLayout) this.getChildAt(2), currentDataIndex + 1);
            } else {
                this.removeContentView((ViewGroup) getChildAt(2));
            }
            if (currentDataIndex - 1 >= 0) {
                updateView((RelativeLayout) this.getChildAt(0), currentDataIndex - 1);
            } else {
                this.removeContentView((ViewGroup) getChildAt(0));
            }
            updateView((RelativeLayout) this.getChildAt(1), currentDataIndex);
        }

    }

    /**
     * Syncs totalCount with the adapter, clamps currentDataIndex when the count shrank and
     * rebuilds the slots; an empty adapter empties all three slots and resets the indices.
     */
    private void update() {
        if (getPageNUM() > 0) {
            if (totalCount == getPageNUM()) {
                updatePages();
            } else {
                totalCount = getPageNUM();
                if (currentDataIndex > totalCount - 1) {
                    currentDataIndex = totalCount - 1;
                }
                updatePages();
            }
        } else {
            this.removeContentView(null);
            clearState();
        }
    }

    /**
     * Only swaps the observer registration; the slots are filled on the adapter's next change
     * notification or a setSelection call. One observer instance is reused across adapters.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;
        if (mDataSetObserver == null) {
            mDataSetObserver = new AdapterDataSetObserver();
        }
        mAdapter.registerDataSetObserver(mDataSetObserver);

    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Hooks a subclass can override; the listener is optional and skipped when unset.
     */
    protected void flingFinish(int startPage, int destPage, int count) {
        if (this.listener != null) {
            listener.OnFlingFinish(startPage, destPage, count);
        }
    }

    protected void flingStart(int startPage, int destPage, int count) {
        if (this.listener != null) {
            listener.onFlingStart(startPage, destPage, count);
        }
    }

    /**
     * Any onChanged from the adapter rebuilds the slots through update; invalidation is ignored.
     */
    public class AdapterDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onInvalidated() {
        }

        public void clearSavedState() {
        }
    }

    /**
     * The direction argument is not passed on to the listener.
     */
    protected void scrollStart(int from, int count, int direction) {
        if (this.listener != null) {
            listener.onScrollStart(from, count);
        }
    }

    protected void scrollFinsh(int to, int count, int direction) {
        if (this.listener != null) {
            listener.onScrollFinsh(to, count);
        }

    }

    /**
     * Callbacks around page changes and drags; from and to are data indices and count is
     * totalCount at the time.
     */
    public static interface onStateListener {
        public void OnFlingFinish(int from, int to, int count);

        public void onFlingStart(int from, int to, int count);

        public void onScrollStart(int from, int count);

        public void onScrollFinsh(int to, int count);
    }

    public void setStateListener(onStateListener listener) {
        this.listener = listener;
    }

    /**
     * Reports currentDataIndex, not the tapped slot's own page, with the slot's id as the item id;
     * skipped when the adapter now has fewer items.
     */
    public void onClick(View v) {
        if (this.currentDataIndex < mAdapter.getCount()) {
            performItemClick(v, currentDataIndex, v.getId());
        }
    }

    /**
     * Passes no AdapterView and gives the listener the adapter view inside the slot, not the slot
     * itself; the click sound plays only when a listener is set.
     */
    protected boolean performItemClick(View view, int position, long id) {
        boolean handled = false;

        if (mOnItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(null, ((ViewGroup) view).getChildAt(0), position, id);
            handled = true;
        }

        return handled;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Reads the adapter count directly, so it needs an adapter set; totalCount is the copy taken
     * at the last update.
     */
    public int getPageNUM() {
        return mAdapter.getCount();
    }

    /**
     * Resets the indices and scroll target and drops the tip, without touching slot contents.
     */
    public void clearState() {
        totalCount = 0;
        currentDataIndex = 0;
        mScroller.setFinalX(0);
        currentViewIndex = 0;
        if (getChildCount() == 4) {
            this.removeView(tip);
        }
    }

    /**
     * Moves a slot's adapter view to the recycle list and empties the slot; null does this for all
     * three slots. getChildAt(0) to getChildAt(2) are slots because the tip is only ever appended
     * after them.
     */
    protected void removeContentView(ViewGroup callView) {
        if (callView != null) {
            recycledView.add(callView.getChildAt(0));
            callView.removeAllViews();
        } else {
            if (((ViewGroup) this.getChildAt(0)).getChildAt(0) != null) {
                recycledView.add(((ViewGroup) this.getChildAt(0)).getChildAt(0));
            }
            if (((ViewGroup) this.getChildAt(1)).getChildAt(0) != null) {
                recycledView.add(((ViewGroup) this.getChildAt(1)).getChildAt(0));
            }
            if (((ViewGroup) this.getChildAt(2)).getChildAt(0) != null) {
                recycledView.add(((ViewGroup) this.getChildAt(2)).getChildAt(0));
            }

            ((ViewGroup) this.getChildAt(0)).removeAllViews();
            ((ViewGroup) this.getChildAt(1)).removeAllViews();
            ((ViewGroup) this.getChildAt(2)).removeAllViews();
        }
    }

    /**
     * One-based page number, or -1 before any pages are loaded.
     */
    public int getCurrentPage() {
        return totalCount <= 0 ? -1 : currentDataIndex+1;
    }

    /**
     * A null or empty text hides the tip; other text replaces it but leaves visibility as it is.
     * Has no effect if onTipCreate returned something other than a TextView.
     */
    public void setDefaultTipText(String text) {
        if (tip instanceof TextView) {
            if (text == null || text.length() == 0) {
                tip.setVisibility(View.GONE);
            } else {
                ((TextView) tip).setText(text);
            }
        }
    }
}
