/*
 * Variant of BaseButtonDialog that shows two separately styled lines of text above the same two
 * buttons. It uses the parent's theme constructor, so it inflates its own layout and assigns the
 * inherited button fields itself. The left button keeps the parent's dismissListener, and the
 * right button wraps the caller's listener in ClickWrapper.
 */
package com.taobao.taoban.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.taoban.R;

public class TwoLineDialog extends BaseButtonDialog {
	private TextView lineOneView;
	private TextView lineTwoView;

	public TwoLineDialog(Context context) {
		this(context, null);
	}

	public TwoLineDialog(Context context, View.OnClickListener listener) {
		// The parent's theme constructor only creates dismissListener, which the left button needs
		// below.
		super(context, R.style.theme_hdialog);
		initWindow();
		lineOneView = (TextView) findViewById(R.id.text_line_one);
		lineTwoView = (TextView) findViewById(R.id.text_line_two);
		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setOnClickListener(new ClickWrapper(listener));
		leftButton = (TextView) findViewById(R.id.left);
		leftButton.setOnClickListener(dismissListener);
	}

	private void initWindow() {
		setContentView(R.layout.dialog_two_line_word);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.verticalMargin = 0.35f;
		getWindow().setAttributes(wmlp);
	}
	
	/**
	 * Puts the text in line one and hides line two. The parent's version would need messageView,
	 * which this constructor path never assigns.
	 */
	@Override
	@Deprecated
	public void setMessage(final String message) {
		lineOneView.setText(message);
		lineTwoView.setVisibility(View.GONE);
	}
	
	public void setLineOneText(final String message) {
		lineOneView.setText(message);
	}
	
	/**
	 * Takes a color value, not a resource id, because it goes straight to setTextColor(int).
	 */
	public void setLineOneColor(final int res) {
		lineOneView.setTextColor(res);
	}
	
	/**
	 * Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is in scaled pixels.
	 */
	public void setLineOneSize(int sp) {
		lineOneView.setTextSize(2, sp);
	}
	
	public void setLineTwoText(final String message) {
		lineTwoView.setText(message);
	}
	
	public void setLineTwoColor(final int res) {
		lineTwoView.setTextColor(res);
	}
	
	/**
	 * Same unit as line one: 2 means scaled pixels.
	 */
	public void setLineTwoSize(int sp) {
		lineTwoView.setTextSize(2, sp);
	}
}
