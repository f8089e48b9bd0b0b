/*
 * Opens the avatar source menu. The first click builds a BottomDialog with camera and album
 * entries, and later clicks reuse it. Both child listeners get this object so they can dismiss the
 * dialog and reach the activity.
 */
package com.taobao.taoban.mytao.activity;

import android.view.View;

import com.taobao.taoban.ui.dialog.BottomDialog;

class AvatarPickerClickListener implements View.OnClickListener{
    final MyTaoBaoActivity activity;
    BottomDialog dialog;
    private View.OnClickListener albumListener;
    private View.OnClickListener cameraListener;
    
    AvatarPickerClickListener(MyTaoBaoActivity myTaoBaoActivity){
        activity=myTaoBaoActivity;
        albumListener = new AlbumPickClickListener(this);
        cameraListener = new CameraPickClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The names and listeners arrays pair by index: index 0 is the camera, index 1 the album.
        if (dialog == null) {
			String[] names = new String[] { "拍照", "从相册中选取" };
			View.OnClickListener[] listeners = new View.OnClickListener[] {
					cameraListener, albumListener };
			dialog = new BottomDialog(activity, names, listeners);
        }
        dialog.show();
    }
}
