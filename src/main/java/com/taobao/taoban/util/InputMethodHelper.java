/*
 * Shows or hides the soft keyboard through the system InputMethodManager and skips the call when
 * that service is unavailable.
 */
package com.taobao.taoban.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示和隐藏
 */
public class InputMethodHelper {

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showSoftInput(View view) {
        // Focus comes first because the keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Works through the window token, so any view attached to the window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
