/*
 * Image span whose drawable is the text view's linkerImage, resized on each request to its
 * intrinsic width and a height of text size plus extra spacing.
 */
package com.taobao.taoban.aitao.ui.view;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

class LinkedTextImageSpan extends DynamicDrawableSpan {

    final LinkedTextView textView;

    /**
     * i is handed to DynamicDrawableSpan as the vertical alignment.
     */
    LinkedTextImageSpan(LinkedTextView textView, int i) {
        super(i);
        this.textView = textView;
    }

    public Drawable getDrawable() {
        textView.linkerImage.setBounds(0, 0, textView.linkerImage.getIntrinsicWidth(), (int) (textView.getTextSize() + textView.getExtraSpacing()));
        return textView.linkerImage;
    }

}
