/*
 * Rotates the crop image by 90 degrees, counter-clockwise for the left_rotate button and clockwise
 * otherwise, then replaces the activity's bitmap and rebuilds the crop view.
 */
package com.taobao.taoban.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.taobao.taoban.R;

class RotateClickListener implements View.OnClickListener{

    final CropActivity activity;

    RotateClickListener(CropActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The matrix is reset first so zoom and pan do not carry over to the rotated image.
        activity.matrix.reset();
        activity.imageView.setImageMatrix(activity.matrix);

        Matrix rotate = new Matrix();
        int degree = view.getId() == R.id.left_rotate ? -90 : 90;
        rotate.postRotate(degree);
        // Width and height swap in the result; for example, an 800x600 bitmap becomes 600x800.
        Bitmap rotated = Bitmap.createBitmap(activity.bitmap,0,0,activity.bitmap.getWidth(),
                activity.bitmap.getHeight(),rotate,true);

        // The view drops the old bitmap before it is recycled, so it never draws a recycled one.
        activity.imageView.setImageBitmap(null);
        activity.bitmap.recycle();
        activity.bitmap = rotated;
        activity.setupCropView(false);
    }
}
