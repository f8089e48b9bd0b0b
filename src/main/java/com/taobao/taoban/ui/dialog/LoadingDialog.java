/*
 * Displays a progress dialog with a message and a close image, placed near the top of the screen
 * with its own window animation. Tapping the close image dismisses it through
 * LoadingDismissListener. Outside touches are ignored.
 */
package com.taobao.taoban.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;

public class LoadingDialog extends Dialog {

	public TextView messageView;
	public View progressView;
	public ImageView closeView;
	View.OnClickListener cancelListener;
	/**
	 * Only ever true in this class, so onBackPressed always falls through to the default Dialog
	 * handling.
	 */
	private boolean cancelable = true;

	public LoadingDialog(Context context) {
		super(context, R.style.theme_hdialog);
		cancelListener = new LoadingDismissListener(this);
		initWindow();
		messageView = (TextView) findViewById(R.id.text);
		progressView = findViewById(R.id.progress);
		closeView = (ImageView) findViewById(R.id.fork_bg);
		closeView.setOnClickListener(cancelListener);
	}
	
	/**
	 * Sends titles to messageView instead of the window title. Dialog.setTitle(int) resolves the
	 * resource and calls this method, so resource ids end up here too.
	 */
	@Override
	public void setTitle(CharSequence ch){
		messageView.setText(ch);
	}

	private void initWindow() {
		setContentView(R.layout.loading);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// With TOP gravity, this places the window 35% of the screen height down.
		wmlp.verticalMargin = 0.35f;
		wmlp.windowAnimations = R.style.loadingDialogAnim;
		getWindow().setAttributes(wmlp);
	}

	@Override
	public void onBackPressed() {
		if (cancelable) {
			super.onBackPressed();
		}
	}
}
