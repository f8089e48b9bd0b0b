/*
 * Handles the crop screen's Cancel and Save buttons. Cancel recycles the bitmap and closes the
 * activity. Save maps the on-screen crop rectangle back to source-bitmap pixels, may shrink the
 * result to fit the requested output size, and stores it to the "outputUrl" path or to an
 * MD5-named file in the default directory. On success it returns that file's absolute path as the
 * activity result.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.taobao.taoban.R;
import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.Md5Util;
import com.taobao.taoban.util.PhotoUtil;
import com.taobao.taoban.util.StringUtil;

import java.io.File;

class CropClickListener implements View.OnClickListener {

	final CropActivity activity;

	CropClickListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Clicks are ignored while the progress view is showing.
		if(activity.progressView.getVisibility() == View.VISIBLE){
			//如果进度条正在显示，则按钮不响应点击事件。
			return;
		}

		switch (v.getId()) {
		case R.id.cancel:
			activity.recycleBitmap();
			activity.finish();
			break;
		case R.id.save:
			v.setClickable(false);
			activity.mLoadingDialog.show();
			activity.mLoadingDialog.setTitle("正在保存图片");

			// 裁剪图片
			RectF crop = activity.cropView.getCropRect();
			RectF bound = activity.cropView.getImageBounds();
			// The scale is capped at 1, so view offsets are only ever enlarged when mapped to
			// bitmap pixels. For example, with minScale 0.5, a crop edge 100 view px from the
			// image bound becomes x = 200.
			float realScale = activity.minScale < 1 ? activity.minScale : 1;
			int x = (int) ((crop.left - bound.left) / realScale);
			int y = (int) ((crop.top - bound.top) / realScale);
			int w = (int) ((crop.right - crop.left) / realScale);
			int h = (int) ((crop.bottom - crop.top) / realScale);
			Matrix m = new Matrix();
			float s = Math.min(activity.outputX / w, activity.outputY / h);
			// The matrix is scaled only when s < 1, so the crop is shrunk to fit outputX by
			// outputY but never enlarged.
			if (s < 1) {
				// 如果有指定输出图片宽高，则调整缩放比例
				m.postScale(s, s);
			}

			Bitmap cropBitmap = Bitmap.createBitmap(activity.bitmap, x, y, w, h,
					m, true);

			// 从Intent中获取保存路径，如果为空则使用URL的MD5作为文件名
			activity.filePath = activity.getIntent().getStringExtra("outputUrl");
			File file = null;
			if(StringUtil.isEmpty(activity.filePath)){
				String encryptedFileName = Md5Util.md5(activity.url);
				file = new File(FileUtil.getDefaultDir(), encryptedFileName);
			} else {
				file = new File(activity.filePath);
			}

			boolean success = PhotoUtil.storeImage(cropBitmap, file, 90);
			if (success) {
				// 保存成功，返回文件路径
				Intent data = new Intent();
				// 释放图片资源
				activity.imageView.setImageBitmap(null);
				// The image view is cleared first so it no longer draws the bitmap being recycled.
				activity.bitmap.recycle();
				cropBitmap.recycle();
				Log.d("CropActivity",
						"cropBitmap file.size(kb)=" + (file.length() / 1024));
				data.putExtra("outputUrl", file.getAbsolutePath());
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}

			// This is reached whether or not storing succeeded, so after a failure the button
			// works again and the dialog closes.
			v.setClickable(true);
			activity.dismissProgressDialog();
			break;
		}
	}
}
