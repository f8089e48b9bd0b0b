/*
 * Touch handler for the login text fields. When a finger lifts within the rightmost 35 dp of a
 * non-empty field, it empties the field and consumes the event; every other touch returns false so
 * the field handles it itself.
 */
package com.taobao.taoban.ui.guide;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taobao.taoban.util.ImageSizeUtil;

class ClearTextTouchListener implements View.OnTouchListener {
    final GuideFirstFragment fragment;

    ClearTextTouchListener(GuideFirstFragment loginTourFragment) {
        fragment = loginTourFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP: {
            EditText txt = (EditText) v;
            // touching the clear icon at the right edge empties the field
            if ((int) event.getX() > (txt.getWidth() - ImageSizeUtil.dpToPx(35.0F))) {
                if (!TextUtils.isEmpty(txt.getText())) {
                    txt.setText("");
                    int inType = txt.getInputType();
                    txt.setInputType(InputType.TYPE_NULL);
                    // The release is passed on while the input type is TYPE_NULL, and the saved
                    // type is put back afterwards. Returning true keeps the normal handling from
                    // running a second time.
                    txt.onTouchEvent(event);
                    txt.setInputType(inType);
                    result = true;
                }
            }
            break;
        }
        default:
            break;
        }
        return result;
    }
}
