/*
 * Handles the camera option of the avatar picker. It dismisses the dialog, points the activity's
 * imageCacheDir at the external directory and removes any old taoban_head_pic.jpg. It then
 * launches CameraActivity with that directory and file name under request code 2, and
 * MyTaoBaoActivity.onActivityResult crops the file if it exists.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.CameraActivity;
import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.PhotoUtil;

import java.io.File;

class CameraPickClickListener implements View.OnClickListener{
    final AvatarPickerClickListener pickerHolder;
    
    CameraPickClickListener(AvatarPickerClickListener holder){
        pickerHolder=holder;
    }

    @Override
    public void onClick(View v) {
        TBS.d.a(CT.Button, "换头像");
        pickerHolder.dialog.dismiss();
        pickerHolder.activity.imageCacheDir = FileUtil.getExternalDir();
        File localFile = new File(pickerHolder.activity.imageCacheDir, "taoban_head_pic.jpg");
        // Deleting the stale file means the exists() check for request code 2 only passes for a
        // newly taken photo.
        if (localFile.exists())
            localFile.delete();
        // Without a camera or a mounted SD card nothing is launched and no message is shown.
        if ((PhotoUtil.hasCamera()) && (PhotoUtil.isSdCardMounted())) {
            Intent localIntent1 = new Intent(pickerHolder.activity, CameraActivity.class);
            localIntent1.putExtra("dir", pickerHolder.activity.imageCacheDir);
            localIntent1.putExtra("fileName", "taoban_head_pic.jpg");
            pickerHolder.activity.startActivityForResult(localIntent1, 2);
        }
    }
}
