/*
 * For official entries, appends a placeholder word and covers it with an image span; other text is
 * shown as given.
 */
package com.taobao.taoban.aitao.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LogoedTextView extends TextView {
	private Context context;
	
	public LogoedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	public void setTextOrign(String text, boolean isOfficial) {
		if (isOfficial) {
			setMovementMethod(LinkMovementMethod.getInstance());
			LogoedTextOfficialSpan span = new LogoedTextOfficialSpan(this, DynamicDrawableSpan.ALIGN_BASELINE);
			int start = text.length();
			// The span covers exactly the five placeholder characters; e.g. text "Shop" gives a
			// span from 4 to 9.
			String logoText = text+"IMAGE";
			SpannableString linkedText = new SpannableString(logoText);
			linkedText.setSpan(span, start, start+5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
			setText(linkedText);
		} else {
			setText(text);
		}
	}
}
