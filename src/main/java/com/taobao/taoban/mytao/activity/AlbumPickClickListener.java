/*
 * Handles the album option of the avatar picker. It dismisses the dialog and starts a chooser for
 * an image pick under request code 1. MyTaoBaoActivity.onActivityResult then passes the returned
 * URI to cropHeadPic.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.ViewJumpUtil;

class AlbumPickClickListener implements View.OnClickListener {
	final AvatarPickerClickListener pickerHolder;

	AlbumPickClickListener(AvatarPickerClickListener listener) {
		this.pickerHolder = listener;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a(CT.Button, "换头像");

		// pickerHolder.dialog is non-null here, because this listener is only handed to the
		// BottomDialog that AvatarPickerClickListener builds.
		pickerHolder.dialog.dismiss();
		Intent localIntent = new Intent(Intent.ACTION_PICK, null);
		localIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Shows an alert when no app can pick a picture; a found album's result comes back as
		// request code 1.
		if (ViewJumpUtil.canResolveIntent(localIntent)) {
			pickerHolder.activity.startActivityForResult(
					Intent.createChooser(localIntent, "选择相册"), 1);
		} else {
			DialogUtil.showAlert(pickerHolder.activity, null, "未找到你的相册",
					null);
		}
	}
}
