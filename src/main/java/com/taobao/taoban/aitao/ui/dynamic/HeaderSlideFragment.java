/*
 * Turns vertical finger movement on a tab's list into a top-margin offset of the activity's
 * contentView, which pushes the activity header off screen by exactly that margin.
 * headerTouchListener turns successive raw Y positions into deltas and hands them to slideHeader,
 * which clamps the margin between minus the header height and zero. scrollListener calls
 * resetHeaderMargin once the list rests at row 0. Both listeners depend on lastTouchY and on the
 * activity reference set in onCreate, so they do nothing before onCreate has run. showErrorToast
 * maps a request status to one of two toast messages.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.ui.activity.AitaoHomeActivity;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.util.ViewUtil;

/**
 * Base of the aitao home tabs: while the list is dragged up, the activity's title header slides
 * out of the screen (up to its own height), and it slides back when the list is dragged down or
 * comes back to its top. Subclasses say through canPullHeader whether their list may move it.
 */
public abstract class HeaderSlideFragment extends BaseFragment {

    /**
     * Cast from getActivity() in onCreate, so hosting this fragment in any other activity throws
     * ClassCastException there; the slide methods still check it for null.
     */
    protected AitaoHomeActivity activity;

    protected PullToRefreshListView pullListView;

    /**
     * The tab's own list container.
     */
    protected View headerView;

    protected String maxBadgeText = "99+";

    protected Animation shakeAnimation;

    GestureDetector gestureDetector;

    /**
     * Cleared by the home pager when it refreshes this tab itself.
     */
    public boolean needsRefresh = false;

    /**
     * Negative means no gesture is being tracked. Raw screen Y is used because the content moves
     * as the margin changes, which would skew view-local coordinates.
     */
    private float lastTouchY = -1;

    /**
     * Slides the activity header with the finger; returns false so the list still scrolls.
     */
    protected View.OnTouchListener headerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking removes the pointer index, so secondary-finger down and up events match no
            // case and leave lastTouchY untouched.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getRawY();
                    // A move with no preceding down only records its position. Example: last Y 500
                    // and this Y 470 give slideHeader(-30), which moves the header 30 px up.
                    if (lastTouchY >= 0 && canPullHeader()) {
                        slideHeader((int) (y - lastTouchY));
                    }
                    // Updated even when canPullHeader is false, so a later permitted move slides
                    // only by its own delta instead of jumping.
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastTouchY = -1;
                    break;
            }
            return false;
        }
    };

    /**
     * Brings the header back once the list settles at its first row.
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Row 0 may still be partly scrolled out of view; the header is restored in full
            // anyway.
            if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                resetHeaderMargin();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * An alias of scrollListener, not a second object; either field gives the same resetting
     * behavior.
     */
    protected AbsListView.OnScrollListener headerScrollListener = scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AitaoHomeActivity) getActivity();
        // Touches on the pull wrapper are only observed; the list handles them.
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener());
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        // Loops forever, reversing direction each cycle, until whoever starts it on a view cancels
        // or clears it.
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Whether dragging the list may slide the activity header.
     */
    public abstract boolean canPullHeader();

    /**
     * Moves the header by dy pixels (negative is up), kept between fully shown and fully hidden.
     */
    private void slideHeader(int dy) {
        if (activity == null || activity.contentView == null || activity.headerView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = activity.contentView.getLayoutParams();
        // Only margin layout params carry topMargin; under any other parent layout the header
        // never moves.
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        int top = mlp.topMargin + dy;
        // Example: header height 120, margin -100 and dy -50 give -150, clamped to -120; dy +150
        // from -100 gives 50, clamped to 0.
        int min = -activity.headerView.getHeight();
        if (top < min) {
            top = min;
        }
        if (top > 0) {
            top = 0;
        }
        // Skipping an unchanged margin avoids a relayout on every move once the header is fully
        // shown or fully hidden.
        if (top != mlp.topMargin) {
            mlp.topMargin = top;
            activity.contentView.setLayoutParams(mlp);
        }
    }

    /**
     * Shows the activity header fully again.
     */
    public void resetHeaderMargin() {
        if (activity == null || activity.contentView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = activity.contentView.getLayoutParams();
        // Unlike slideHeader this needs no headerView, since zero is always a valid margin.
        if (lp instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) lp).topMargin != 0) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
            activity.contentView.setLayoutParams(lp);
        }
    }

    /**
     * Toast for a failed request status; status 0 shows nothing.
     */
    protected void showErrorToast(int status) {
        if (status == 0 || getActivity() == null) {
            return;
        }
        // Statuses -97 and -94 get the network message; every other nonzero status gets the
        // server-busy one.
        if (status == -97 || status == -94) {
            ViewUtil.showToast(getActivity(), "亲，网络貌似不给力啊");
        } else {
            ViewUtil.showToast(getActivity(), "服务器繁忙，请稍后再试");
        }
    }
}
