/*
 * Collects a feedback message and a star rating, then posts them in the background through
 * SettingManager. onCreate builds a device and network suffix once, only to size the input limit.
 * SubmitFeedbackTask rebuilds that suffix at send time with the real rating, appends it to the
 * typed text and posts the combined string. A successful result closes the screen with a thanks
 * toast; a failed one can show the server's message.
 */
package com.taobao.taoban.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.taobao.util.NetWork;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.SettingManager;
import com.taobao.taoban.model.BoardFeed;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

public class FeedBackActivity extends BaseActivity {

    private RatingBar ratingBar;

    EditText inputEdit;
    TextView countView;
    /**
     * Starts at 125 and is reduced in onCreate by the suffix length, so typed text plus suffix
     * fits within 125 characters.
     */
    int remainingChars = 125;
    String deviceInfo;


    private TextWatcher textWatcher = new WordLimitWatcher(this);
    private View.OnClickListener forkClickListener = new ReturnClickListener(this);
    private View.OnClickListener hookClickListener = new SubmitClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);

        String phoneModel = Build.MODEL;
        String netState = NetWork.GetNetworkType(this);
        // Null becomes an empty string so the replace call below cannot throw.
        if (netState == null)
            netState = "";
        deviceInfo = "（设备：" + phoneModel + " 网络：" + netState.replace("null", " ") + " 评价:5颗星 ）";
        // Example: a 40-character suffix leaves 85 characters for typing; this value feeds both
        // the length filter and the counter text.
        remainingChars -= deviceInfo.length();
        findViewById(R.id.hook).setOnClickListener(hookClickListener);
        findViewById(R.id.fork).setOnClickListener(forkClickListener);

        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        inputEdit = (EditText) findViewById(R.id.input);
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(remainingChars);
        inputEdit.setFilters(inputFilters);
        inputEdit.addTextChangedListener(textWatcher);
        countView = (TextView) findViewById(R.id.count);
        countView.setText(String.valueOf(remainingChars));
    }

    class SubmitFeedbackTask extends ActivityAsyncTask {
        @Override
        protected Object doInBackground(Object... Void){
            // The first execute argument is the typed message.
            String msg = (String) Void[0];
            return (Object) sendFeedback(msg);
        }
        @Override
        protected void onPostExecute(Object o) {
            showResult((BoardFeed) o);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set after the base onPreExecute has run.
            mLoadingDialog.messageView.setText(getString(R.string.do_saving));
        }
        protected BoardFeed sendFeedback(String... msg) {

            String phoneModel = Build.MODEL;
            String netState = NetWork.GetNetworkType(context);
            if (netState == null)
                netState = "";
            // The rating is truncated to an int, so 3.5 stars is sent as 3; the suffix is rebuilt
            // here rather than reusing deviceInfo because that one always carries 5 stars.
            String content = msg[0] + "（设备：" + phoneModel + " 网络：" + netState.replace("null", " ") + " 评价:" + (int) ratingBar.getRating() + "颗星 ）";
            SettingManager sManager = SettingManager.getInstance();
            return sManager.postBoardFeed(content);
        }
        protected void showResult(BoardFeed feed) {
            super.onPostExecute(feed);
            // On failure a toast appears only when the server message is non-empty; otherwise the
            // screen stays open with no message.
            if (feed.success) {
                ViewUtil.showToast(FeedBackActivity.this, R.string.thanks_for_your_feedback);
                finish();
            } else {
                if (!StringUtil.isEmpty(feed.msg))
                    ViewUtil.showToast(FeedBackActivity.this, feed.msg);
            }
        }
    }
}
