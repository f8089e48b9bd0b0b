/*
 * Keeps the feedback input within the activity's remainingChars limit, and after each edit shows
 * how many characters are still allowed.
 */
package com.taobao.taoban.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.util.ViewUtil;

class WordLimitWatcher implements TextWatcher{

    final FeedBackActivity activity;

    WordLimitWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {
        // The count shown is remainingChars minus the current length; for example, with a limit of
        // 200 and 150 characters typed it shows 50.
        String rest = String.valueOf(activity.remainingChars
                - activity.inputEdit.getText().toString().length());
        activity.countView.setText(rest);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Runs before an edit is applied. If the text is already over the limit, it is cut back to
        // remainingChars − 1 characters and a toast shows the limit.
        if (activity.inputEdit.getText().toString().length() > activity.remainingChars) {
            activity.inputEdit.setText(activity.inputEdit
                    .getText()
                    .toString()
                    .substring(0, activity.remainingChars - 1));
            // Uses the application context, not the activity's context, for the toast.
            ViewUtil.showToast(
                    TaobanApplication.getContext(),
                    "字数不能超过"
                            + activity.remainingChars + "字，亲");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same check runs after the edit, catching text that the edit has just pushed over the
        // limit.
        if (activity.inputEdit.getText().toString().length() > activity.remainingChars) {
            activity.inputEdit.setText(activity.inputEdit
                    .getText()
                    .toString()
                    .substring(0, activity.remainingChars - 1));
            ViewUtil.showToast(
                    TaobanApplication.getContext(),
                    "字数不能超过"
                            + activity.remainingChars + "字，亲");
        }
    }


}
