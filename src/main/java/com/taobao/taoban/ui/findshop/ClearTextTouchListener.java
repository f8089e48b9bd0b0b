/*
 * Treats a finger lifted over the right edge of a non-empty EditText as a tap on a clear icon, so
 * the text is emptied and the event consumed; all other touches are left to the view.
 */
package com.taobao.taoban.ui.findshop;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taobao.taoban.util.ImageSizeUtil;

/**
 * Listener for an image touch in the right of the text input
 * 
 */
class ClearTextTouchListener implements View.OnTouchListener {
    ClearTextTouchListener(LoginFragment host) {
        this.host = host;
    }

    final LoginFragment host;

    @Override
    public boolean onTouch(View touched, MotionEvent event) {
        boolean hasClicked = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                EditText editText = (EditText) touched;
                int touchedPosition = (int) event.getX();
                // If dpToPx(35.0F) is 70 on a 300 px wide field, lifts at x > 230 clear it.
                int clearImageWidth = editText.getWidth() - ImageSizeUtil.dpToPx(35.0F);
                if (touchedPosition > clearImageWidth && !TextUtils.isEmpty(editText.getText())) {
                    editText.setText("");

                    int inputType = editText.getInputType();
                    // Feeding the touch while the input type is TYPE_NULL keeps the soft keyboard
                    // from opening; the original type is restored right after.
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.onTouchEvent(event);
                    editText.setInputType(inputType);
                    hasClicked = true;
                    break;
                }
        }

        return hasClicked;
    }
}
