/*
 * Image span that draws the aitao_home_official drawable at its intrinsic size, loading it from
 * the text view's resources each time the span requests its drawable.
 */
package com.taobao.taoban.aitao.ui.view;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.taobao.taoban.R;

class LogoedTextOfficialSpan extends DynamicDrawableSpan {

    final LogoedTextView textView;

    /**
     * i is forwarded as the DynamicDrawableSpan vertical alignment.
     */
    LogoedTextOfficialSpan(LogoedTextView textView, int i) {
        super(i);
        this.textView = textView;
    }

    public Drawable getDrawable() {

        Drawable drawable = textView.getResources().getDrawable(R.drawable.aitao_home_official);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //官
        return drawable;

    }

}
