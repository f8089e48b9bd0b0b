/*
 * One object serves as both the click listener and the cancel listener, so every way of leaving
 * the dialog ends the activity. The which argument is ignored.
 */
package com.taobao.imagerecognition.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 相机打开失败的提示框: 确认或取消都关闭扫描界面
 */
class ErrorDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activity;

	ErrorDialogListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
