/*
 * Builds a bottom-anchored dialog that spans the full width, uses its own window animation and
 * closes on an outside touch. It shows up to two labelled action buttons and a cancel view.
 */
package com.taobao.taoban.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.taobao.taoban.R;

public class BottomDialog extends Dialog {

	public BottomDialog(Context context, String[] items, View.OnClickListener[] listeners) {
		super(context, R.style.theme_bottom_dialog);
		initWindow();
		// Only two ids exist, so listeners may hold at most two entries and items needs at least
		// as many entries as listeners.
		int[] buttonIds = new int[] { R.id.one, R.id.two};
		int i = 0;
		for (View.OnClickListener listener : listeners) {
			Button button = (Button) findViewById(buttonIds[i]);
			button.setText(items[i]);
			button.setOnClickListener(listener);
			// Only slots that receive a listener are made visible; any unused slot keeps its
			// layout visibility.
			button.setVisibility(View.VISIBLE);
			// Stores this dialog under tag key -2, so a listener given only the View can read it
			// back with getTag(-2).
			button.setTag(-2, this);
			i++;
		}
		View.OnClickListener cancelListener = new BottomCancelListener(this);
		findViewById(R.id.cancel).setOnClickListener(cancelListener);
	}
	
	private void initWindow() {
		setContentView(R.layout.headpic_dialog);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity =  Gravity.BOTTOM;
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.windowAnimations = R.style.bottomDialogWindowAnim;
		getWindow().setAttributes(wmlp);
	}
}
