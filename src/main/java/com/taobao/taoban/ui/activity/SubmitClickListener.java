/*
 * Checks the trimmed feedback text against an empty input and against the activity's
 * remainingChars limit. It then either shows a toast or starts the activity's submit task.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.util.ViewUtil;

class SubmitClickListener implements View.OnClickListener {

    final FeedBackActivity activity;

    SubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String feedback = activity.inputEdit.getText().toString().trim();
        // Length is measured after trim(), so input made only of spaces counts as 0.
        int length = feedback == null ? 0 : feedback.length();

        // Here remainingChars acts as the maximum length: 201 characters against a limit of 200
        // shows the "too many" toast.
        if (length > activity.remainingChars) {
            ViewUtil.showToast(v.getContext(), "字数不能超过"
                    + activity.remainingChars + "字，亲");
        } else if (length == 0) {
            ViewUtil.showToast(v.getContext(), "你还没给我们提意见哦，亲");
        } else {
            // A new inner-task instance is created on each submit, because an AsyncTask can run
            // only once.
            activity.new SubmitFeedbackTask().execute(feedback);
            TBS.d.a(CT.Button, "完成");
        }
    }
}
