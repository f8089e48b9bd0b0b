/*
 * Builds the pull-to-refresh header, measures it once, and hides it above the list by giving it a
 * top padding of minus its height. Callers move it by changing the top padding and read getHeight
 * to know how far it must travel. changeHeaderViewByState switches the arrow, progress bar and
 * text for the four DownRefreshControler states. Two prebuilt rotate animations turn the arrow
 * between its two directions.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * 管理下拉刷新头部视图 DownRefreshHeadView: 高度、padding 以及随下拉状态切换箭头、进度条和提示文字
 */
public class DownRefreshHeadViewManager {

    private DownRefreshHeadView mHeadView;
    private int mHeadHeight;

    private RotateAnimation mAnimation;
    private RotateAnimation mReverseAnimation;

    public DownRefreshHeadViewManager(Context context, Drawable defaultIcon, ProgressBar progressBar) {
        mHeadView = new DownRefreshHeadView(context, defaultIcon, progressBar);
        // Uses AbsListView layout params so the header can be a child of a list, filling its
        // width.
        mHeadView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 先测量出头部高度, 初始时用负的 padding 把头部藏起来
        mHeadView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With unspecified specs this is the header's natural height. For example, 60 px gives a
        // top padding of -60, which puts the header fully out of view.
        mHeadHeight = mHeadView.getMeasuredHeight();
        mHeadView.setPadding(0, -1 * mHeadHeight, 0, 0);
        mHeadView.invalidate();

        // Turns the arrow half a turn around its centre in 250 ms. setFillAfter keeps it in the
        // turned position after the animation ends.
        mAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(250);
        mAnimation.setFillAfter(true);

        // The reverse turn starts at -180, exactly where mAnimation left the arrow, and takes 200
        // ms.
        mReverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mReverseAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);
    }

    public View getView() {
        return mHeadView;
    }

    public int getHeight() {
        return mHeadHeight;
    }

    public int getPaddingTop() {
        return mHeadView.getPaddingTop();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mHeadView.setPadding(left, top, right, bottom);
    }

    // 当状态改变时候，更新头部的箭头、进度条和文字
    public void changeHeaderViewByState(int state, boolean isBack) {
        switch (state) {
            case DownRefreshControler.RELEASE_To_REFRESH:
                mHeadView.getArrow().setVisibility(View.VISIBLE);
                mHeadView.getProgressbar().setVisibility(View.GONE);
                // Clearing first drops any kept fill-after position, so the new animation starts
                // from its own first angle.
                mHeadView.getArrow().clearAnimation();
                mHeadView.getArrow().startAnimation(mAnimation);
                mHeadView.getrefreshStateText().setText("松开刷新");
                break;
            case DownRefreshControler.PULL_To_REFRESH:
                mHeadView.getProgressbar().setVisibility(View.GONE);
                mHeadView.getArrow().clearAnimation();
                mHeadView.getArrow().setVisibility(View.VISIBLE);
                // 由松开刷新状态转变来的, 箭头转回去
                if (isBack) {
                    mHeadView.getArrow().startAnimation(mReverseAnimation);
                }
                mHeadView.getrefreshStateText().setText("下拉刷新");
                break;
            // While refreshing, the progress bar takes the arrow's place.
            case DownRefreshControler.REFRESHING:
                mHeadView.getProgressbar().setVisibility(View.VISIBLE);
                mHeadView.getArrow().clearAnimation();
                mHeadView.getArrow().setVisibility(View.GONE);
                mHeadView.getrefreshStateText().setText("正在刷新...");
                break;
            // DONE clears the arrow animation without reversing it, so the arrow snaps back to its
            // starting angle.
            case DownRefreshControler.DONE:
                mHeadView.getProgressbar().setVisibility(View.GONE);
                mHeadView.getArrow().clearAnimation();
                mHeadView.getArrow().setVisibility(View.VISIBLE);
                mHeadView.getrefreshStateText().setText("下拉刷新");
                break;
            // Any other state leaves the header unchanged.
            default:
        }
    }
}
