/*
 * Provides a two-button message dialog: the right button runs a caller listener and then
 * dismisses, and the left button dismisses by default. The (Context, listener) constructor
 * inflates its own layout and binds every view. The (Context, theme) constructor only creates
 * dismissListener, so a subclass must inflate a layout and assign leftButton and rightButton
 * before any setter runs. Back presses are ignored while cancelable is false.
 */
package com.taobao.taoban.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.util.DialogUtil;

public class BaseButtonDialog extends Dialog {

	protected boolean cancelable = true;
	protected TextView leftButton;
	protected TextView rightButton;
	View.OnClickListener dismissListener;
	private TextView messageView;

	/**
	 * Leaves messageView null, since only the other constructor assigns it; setMessage depends on
	 * that field.
	 */
	public BaseButtonDialog(Context context, int theme) {
		super(context, theme);
		dismissListener = new BaseDialogDismissListener(this);
	}

	public BaseButtonDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.theme_hdialog);

		dismissListener = new BaseDialogDismissListener(this);
		initWindow();
		messageView = (TextView) findViewById(R.id.text);
		rightButton = (TextView) findViewById(R.id.right);
		// The wrapper dismisses after the listener runs, and still dismisses when the listener is
		// null.
		rightButton.setOnClickListener(new ClickWrapper(listener));
		leftButton = (TextView) findViewById(R.id.left);
		leftButton.setOnClickListener(dismissListener);
	}

	/**
	 * Only the back key reads this flag; outside touches are already ignored through initWindow.
	 */
	public void setBackPressCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setRightText(String message) {
		rightButton.setText(message);
	}
	
	public void setLeftText(String message) {
		leftButton.setText(message);
	}
	
	/**
	 * Passes a null listener, so the right button only dismisses because ClickWrapper skips a null
	 * listener.
	 */
	public BaseButtonDialog(Context context) {
		this(context, null);
	}

	private void initWindow() {
		setContentView(R.layout.dialog);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// With TOP gravity, this places the window 35% of the screen height from the top.
		wmlp.verticalMargin = 0.35f;
		getWindow().setAttributes(wmlp);
	}

	@Override
	public void onBackPressed() {
		if (cancelable) {
			super.onBackPressed();
		}
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(new ClickWrapper(listener));
	}
	
	public void setRightClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(new ClickWrapper(listener));
	}
	
	/** Forwards a click to the wrapped listener, then dismisses the dialog. */
	class ClickWrapper implements View.OnClickListener {

		private View.OnClickListener listener;

		public ClickWrapper(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			// The listener is skipped when the view is not clickable or none was given, but the
			// dismiss call below runs in every case.
			if (v.isClickable() && listener != null) {
				listener.onClick(v);
			}
			DialogUtil.dismissDialog(BaseButtonDialog.this);
		}
	}

}
