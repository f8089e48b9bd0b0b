/*
 * Shows a dialog that collects a typed code shown in an image, with listener classes in the same
 * package reading its package-private fields. The constructor inflates the layout and places the
 * window near the top. It wires the input field, the image and the two buttons to those listeners,
 * starts with confirm disabled, and registers a show listener. On each show, ShowListener requests
 * the keyboard, clears the field and asks for a fresh image. Confirm hands the trimmed text to the
 * callback.
 */
package com.taobao.taoban.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taobao.taoban.R;

public class AuthCodeDialog extends Dialog {
	/**
	 * Receives the trimmed input when confirm is pressed; if it is null, the text is dropped.
	 */
	public interface AuthCodeCallback {
		void onCodeEntered(String code);
	}

	/**
	 * Asked to load a new image into the given view, both when the dialog is shown and when the
	 * image is tapped.
	 */
	public interface ImageRefreshListener {
		void onImageRefresh(ImageView imageView);
	}

	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Package-private so ImageClickListener and ShowListener can pass it to the refresh listener.
	 */
	ImageView authImage;
	EditText inputField;
	
	ImageRefreshListener imageRefreshListener;
	AuthCodeCallback callback;

	public AuthCodeDialog(Context context, AuthCodeCallback callback, ImageRefreshListener imageRefreshListener) {
		super(context, R.style.theme_hdialog);
		this.callback = callback;
		this.imageRefreshListener = imageRefreshListener;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.authcode_dialog);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// With TOP gravity, a vertical margin of 0.35 pushes the window down by 35% of the screen
		// height.
		wmlp.verticalMargin = 0.35f;
		getWindow().setAttributes(wmlp);

		inputField = (EditText) findViewById(R.id.input_auth_code);
		inputField.addTextChangedListener(new AuthCodeTextWatcher(this));
		
		authImage = (ImageView) findViewById(R.id.auth_code_image);
		authImage.setOnClickListener(new ImageClickListener(this));
		
		cancelButton = (Button) findViewById(R.id.cancel);
		confirmButton = (Button) findViewById(R.id.confirm);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		// Confirm starts disabled. enableConfirm and disableConfirm only call setEnabled when the
		// state actually differs.
		disableConfirm();
		setOnShowListener(new ShowListener(this));
	}

	final void enableConfirm() {
		if (!confirmButton.isEnabled()) {
			confirmButton.setEnabled(true);
		}
	}

	final void disableConfirm() {
		if (confirmButton.isEnabled()) {
			confirmButton.setEnabled(false);
		}
	}
	
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
	}
	
	final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputField, 0);
	}
}
