/*
 * Activity that launches the system camera with an output file and relays only the camera's result
 * code to its own caller.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.taobao.taoban.util.Logger;

import java.io.File;

/**
 * 拍照: 用系统相机把照片存到 extras "dir" 目录下的 "fileName", 结果码原样返回给调用者
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored from saved state, the camera is not launched a second time; the result of
        // the earlier launch still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        String dir = getIntent().getStringExtra("dir");
        String fileName = getIntent().getStringExtra("fileName");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        try {
            startActivityForResult(capture, 1);
        } catch (ActivityNotFoundException e) {
            Logger.warn("CameraActivity", "no camera app");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and returned Intent are ignored; callers read the photo from the file
        // they named.
        setResult(resultCode);
        finish();
    }
}
