/*
 * Subscribe toggle that shows a subscribe button, an unsubscribe button or one of two loading
 * views according to an int state. bind sets the starting state and the SubscribeCallback, and
 * must come before any click because the task calls the callback. A click records requestState,
 * shows loading and runs SubscribeTask, which calls the callback in the background. On completion
 * it shows a failure toast, adjusts an optional fan count text and adopts the result's newState.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.model.item.SubscribeResult;
import com.taobao.taoban.util.ViewUtil;

public class SubscribeView extends RelativeLayout {

    /**
     * Both methods are called from doInBackground, so they run off the UI thread and may block.
     */
    public static interface SubscribeCallback {

        SubscribeResult subscribe();

        SubscribeResult unsubscribe();

    }

    /**
     * State codes compared by value; STATE_LOADING is held only between a click and the task's
     * result.
     */
    public static int STATE_LOADING = 1;
    public static int STATE_SUBSCRIBED = 2;
    public static int STATE_UNSUBSCRIBED = 0;

    private SubscribeCallback callback;
    private Button subButton;
    private Button unsubButton;
    private View orangeLoadingView;
    private View grayLoadingView;

    private Context context;

    LayoutInflater inflater;
    View rootView;

    private TextView fansCountView = null;
    private TextView secondaryCountView = null;
    /**
     * Local fan count, changed by one per result and never reread from fansCountView.
     */
    private long fansCount = 0;

    /**
     * Package-private so SubscribeClickListener can switch it to loading.
     */
    int state = STATE_UNSUBSCRIBED;
    // state at the moment the button was clicked, kept while the request is running
    int requestState = -1;

    /**
     * One listener serves both buttons; it acts on the stored state, not on which button was
     * pressed.
     */
    OnClickListener clickListener = new SubscribeClickListener(this);

    public SubscribeView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as this layout's child, so layout params from
        // the XML root are not applied.
        rootView = inflater.inflate(R.layout.subscrive_view, null);
        subButton = ((Button) rootView.findViewById(R.id.sub_button));
        unsubButton = ((Button) rootView.findViewById(R.id.unsub_button));
        orangeLoadingView = rootView.findViewById(R.id.loding_orange);
        grayLoadingView = rootView.findViewById(R.id.loding_gray);
        addView(rootView);

    }

    public void setCoutTextView(TextView fansCountView, long fansCount) {
        this.fansCountView = fansCountView;
        this.fansCount = fansCount;
    }

    public void setCoutTextView(TextView fansCountView, long fansCount, TextView secondaryCountView) {
        this.fansCountView = fansCountView;
        this.fansCount = fansCount;
        this.secondaryCountView = secondaryCountView;
    }

    /**
     * Takes the click-time state as its only argument and produces the callback's SubscribeResult.
     */
    class SubscribeTask extends AsyncTask<Integer, Object, SubscribeResult> {
        @Override
        protected SubscribeResult doInBackground(Integer... integers) {
            return runSubscription(integers);
        }

        protected SubscribeResult runSubscription(Integer... integers) {
            SubscribeResult result = null;
            // STATE_UNSUBSCRIBED means a subscribe request; any other value, including
            // STATE_SUBSCRIBED, unsubscribes.
            if (integers[0] == SubscribeView.STATE_UNSUBSCRIBED) {
                result = callback.subscribe();
                TBS.d.a("关注");
            } else {
                result = callback.unsubscribe();
                TBS.d.a("取消关注");
            }
            return result;
        }

        @Override
        protected void onPostExecute(SubscribeResult subscribeResult) {
            applyResult(subscribeResult);
        }

        protected void applyResult(SubscribeResult subscribeResult) {

            // Runs on the UI thread via onPostExecute; the result must be non-null. The toast uses
            // requestState, since state is still STATE_LOADING here.
            if (!subscribeResult.success) {
                if (requestState == STATE_UNSUBSCRIBED) {
                    ViewUtil.showToast(context, R.string.subscrive_faiure);
                } else {
                    ViewUtil.showToast(context, R.string.unsubscrive_faiure);
                }
            }

            // The count moves only when exactly one of addOne and subOne is set; for example
            // fansCount 5 with addOne alone becomes 6.
            if (subscribeResult.addOne && !subscribeResult.subOne) {
                if (fansCountView != null && fansCount >= 0) {
                    fansCount++;
                    fansCountView.setText("粉丝数 " + fansCount);
                }
            }

            if (subscribeResult.subOne && !subscribeResult.addOne) {
                // The > 0 guard keeps the count from going negative, so subOne at 0 leaves it
                // unchanged.
                if (fansCountView != null && fansCount > 0) {
                    fansCount--;
                    fansCountView.setText("粉丝数 " + fansCount);
                }
            }

            // newState is applied even on failure, so the result alone decides which buttons come
            // back.
            state = subscribeResult.newState;
            refreshButtons();

        }
    }

    /**
     * Forces the whole view visible, then each state block sets all four children so leftovers
     * from the previous state are hidden; a value outside the three codes changes only the outer
     * visibility.
     */
    final void refreshButtons() {
        setVisibility(VISIBLE);
        if (state == STATE_UNSUBSCRIBED) {
            subButton.setVisibility(VISIBLE);
            unsubButton.setVisibility(GONE);
            orangeLoadingView.setVisibility(GONE);
            grayLoadingView.setVisibility(GONE);
        }
        if (state == STATE_SUBSCRIBED) {
            subButton.setVisibility(GONE);
            unsubButton.setVisibility(VISIBLE);
            orangeLoadingView.setVisibility(GONE);
            grayLoadingView.setVisibility(GONE);
        }
        if (state == STATE_LOADING) {
            subButton.setVisibility(GONE);
            unsubButton.setVisibility(GONE);
            orangeLoadingView.setVisibility(GONE);
            grayLoadingView.setVisibility(GONE);
            // The orange loading view replaces the subscribe button while subscribing, the gray
            // one replaces the unsubscribe button.
            if (requestState == STATE_UNSUBSCRIBED) {
                orangeLoadingView.setVisibility(View.VISIBLE);
            } else {
                grayLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Calling it again replaces state and callback; both buttons share the same clickListener.
     */
    public void bind(int state, SubscribeCallback callback) {
        this.state = state;
        this.callback = callback;
        refreshButtons();
        subButton.setOnClickListener(clickListener);
        unsubButton.setOnClickListener(clickListener);
    }

    public void setSubBtnStr(String str) {
        subButton.setText(str);
    }

    /**
     * size is taken as scaled pixels (sp).
     */
    public void setSubBtnSize(int size) {
        subButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setUnSubBtnSize(int size) {
        unsubButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

}
