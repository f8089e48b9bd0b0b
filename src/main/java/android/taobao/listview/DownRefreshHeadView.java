/*
 * Builds in code the header row shown above a list during pull-to-refresh. It holds a centered
 * group with a fixed-size frame in which an arrow image and a hidden progress bar sit on top of
 * each other, and a status label to the frame's right. Sizes are given in dp and multiplied by the
 * screen density. The getters expose the arrow, the progress bar and the label, so a caller can
 * swap visibility and change the text.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * 下拉刷新头部视图
 */
public class DownRefreshHeadView extends LinearLayout {

    private ImageView mArrow;
    private ProgressBar mProgressbar;
    private TextView mrefreshState;
    private TextView mLastRefresh;

    /**
     * Left margin in dp between the icon frame and the status label; since the field is a
     * non-final static, a change applies to every header built afterwards.
     */
    public static int STATE_ICON_LEFT_PADDING = 36;
    public int TIMECOLOR = 0xb89766;

    /**
     * Without an icon argument the arrow stays empty and a default small progress bar is created;
     * the attribute set is not passed to init.
     */
    public DownRefreshHeadView(Context context) {
        super(context);
        init(context, null, null);
    }

    public DownRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null, null);
    }

    /**
     * The supplied icon and progress bar are used, and a null progress bar is replaced by a
     * default small one.
     */
    public DownRefreshHeadView(Context context, Drawable icon, ProgressBar progressBar) {
        super(context);
        init(context, icon, progressBar);
    }

    private void init(Context context, Drawable icon, ProgressBar progressBar) {
        DisplayMetrics dm = new DisplayMetrics();
        float density = getResources().getDisplayMetrics().density;
        // init container
        RelativeLayout outContainor = new RelativeLayout(context);
        addView(outContainor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // init content
        RelativeLayout layoutList = new RelativeLayout(context);
        layoutList.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams layp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        outContainor.addView(layoutList, layp);
        // init viewfliper and arrow

        FrameLayout viewFliper = new FrameLayout(context);
        // The frame is 20 x 50 dp, which is 40 x 100 px at density 2. The arrow and the progress
        // bar are both centered in it, so one can replace the other in place.
        RelativeLayout.LayoutParams presWindlp = new RelativeLayout.LayoutParams((int) (20 * density), (int) (50 * density));

        presWindlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        presWindlp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutList.addView(viewFliper, presWindlp);

        ImageView arrow = new ImageView(context);

        FrameLayout.LayoutParams arrowlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowlp.gravity = Gravity.CENTER;
        viewFliper.addView(arrow, arrowlp);

        mArrow = arrow;
        mArrow.setImageDrawable(icon);

        // A progress bar supplied by the caller is added to this layout, so it must not already
        // have a parent view.
        if (progressBar == null) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        }
        FrameLayout.LayoutParams progressLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressLP.gravity = Gravity.CENTER;
        viewFliper.addView(progressBar, progressLP);
        // Hidden at first, so only the arrow shows in the frame.
        progressBar.setVisibility(View.GONE);
        mProgressbar = progressBar;

        RelativeLayout currentStateAndTimeList = new RelativeLayout(context);
        RelativeLayout.LayoutParams currentStateLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentStateLP.addRule(RelativeLayout.RIGHT_OF, viewFliper.getId());
        // 36 dp becomes 108 px at density 3.
        currentStateLP.leftMargin = (int) (DownRefreshHeadView.STATE_ICON_LEFT_PADDING * density);
        currentStateLP.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutList.addView(currentStateAndTimeList, currentStateLP);

        TextView currentState = new TextView(context);
        // Initial status text, which can be replaced through getrefreshStateText.
        currentState.setText("下拉刷新");
        currentState.setTextSize(14);
        currentState.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams rcontlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rcontlp.gravity = Gravity.CENTER_VERTICAL;
        rcontlp.gravity = Gravity.CENTER;
        currentStateAndTimeList.addView(currentState, rcontlp);
        mrefreshState = currentState;

    }

    public ImageView getArrow() {
        return mArrow;
    }

    public ProgressBar getProgressbar() {
        return mProgressbar;
    }

    public TextView getrefreshStateText() {
        return mrefreshState;
    }

}
