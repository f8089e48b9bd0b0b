/*
 * Loads a local image file named in the intent, fits it to the screen, and overlays an HCropView
 * crop frame sized from the requested output size and a frame scale ratio. onCreate finishes at
 * once on an empty path; otherwise it shows a progress view and decodes the file in an AsyncTask.
 * When the result arrives, the task reads outputX, outputY and the ratio from the intent, measures
 * the screen less 45 dp, and calls setupCropView. setupCropView scales the bitmap down, centers it
 * through the shared matrix, and turns the photo's on-screen rectangle into the crop bounds.
 * Rotate, save and cancel are wired only when bnew is true; otherwise the existing crop view just
 * gets new bounds.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.ui.view.HCropView;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.PhotoUtil;
import com.taobao.taoban.util.StringUtil;

import java.io.File;

/**
 * 裁剪页面
 */
public class CropActivity extends BaseActivity {

	String url;
	ImageView imageView;

	HCropView cropView;
	private View.OnClickListener rotateListener = new RotateClickListener(this);
	private View.OnClickListener saveCancelListener = new CropClickListener(this);	
	String filePath;
	Bitmap bitmap;
	Matrix matrix;
	float minScale;
	private Point screenSize;
	float outputX;
	float outputY;
	/**
	 * Intent extra key for the ratio applied to the shorter displayed side of the photo when
	 * sizing the crop frame; the default is 1.0.
	 */
	public static String FRAME_SIZE_SCALE_KEY="frame_size_scale";
	private float ratio = 1.0f;
	View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.crop_image);
		progressView = findViewById(R.id.progress);
		((TextView) progressView.findViewById(R.id.process_msg_txt)).setText("\u56fe\u7247\u52a0\u8f7d\u4e2d");
		
		// The value is treated as a file path by LoadImageTask, not fetched over a network.
		url = getIntent().getStringExtra("cropImageUrl");
		if(StringUtil.isEmpty(url)) {
			finish();
		} else {
			progressView.setVisibility(View.VISIBLE);
			new LoadImageTask().execute(url);
		}		
	}

	/**
	 * Requires bitmap, matrix, screenSize and imageView to be set, as onImageLoaded does first.
	 * The order matters: scale, then center, then apply the matrix to the view.
	 */
	final void setupCropView(boolean bnew) {
		imageView.setImageBitmap(bitmap);
		fitBitmapScale();
		centerImage(true, true);
		imageView.setImageMatrix(matrix);
		
		RectF rectF = new RectF();
		// Mapping an empty RectF keeps only the matrix translation as left and top. Right and
		// bottom then come from the bitmap size times the scale capped at 1. For example, a
		// 1280x960 bitmap on a 720x1190 area gives a scale of 0.5625 and a 720x540 photo.
		matrix.mapRect(rectF);
		rectF.right = (float) (rectF.left + (bitmap.getWidth() * Math.min(1.0, minScale)));
		rectF.bottom = (float) (rectF.top + (bitmap.getHeight() * Math.min(1.0, minScale)));

		// The frame starts at the output size times the same scale, then is clipped to the
		// displayed photo. With the default 640x640 output, 640*0.5625 gives 360 by 360.
		float frameWidth = (float) (outputX * Math.min(1.0, minScale));
		float frameHeight = (float) (outputY * Math.min(1.0, minScale));
		frameWidth = frameWidth < rectF.right - rectF.left ? frameWidth : rectF.right - rectF.left;
		frameHeight = frameHeight < rectF.bottom - rectF.top ? frameHeight : rectF.bottom - rectF.top;
		// Takes the shorter displayed side times ratio, but never less than the smaller frame
		// dimension. With ratio 1, the shorter side is 540, which beats 360, so the result is 540.
		float frameSizeScaled = (rectF.right - rectF.left < rectF.bottom - rectF.top ? rectF.right - rectF.left
				: rectF.bottom - rectF.top)
				* ratio;
		frameSizeScaled = (frameSizeScaled > (frameWidth < frameHeight ? frameWidth : frameHeight)) ? frameSizeScaled
				: (frameWidth < frameHeight
				? frameWidth
				: frameHeight);

		if (bnew) {
			findViewById(R.id.save).setOnClickListener(saveCancelListener);
			findViewById(R.id.cancel).setOnClickListener(saveCancelListener);

			findViewById(R.id.left_rotate).setOnClickListener(rotateListener);
			findViewById(R.id.right_rotate).setOnClickListener(rotateListener);

			cropView = new HCropView(this, rectF, frameSizeScaled, frameSizeScaled, frameHeight, frameWidth);
			addContentView(cropView, imageView.getLayoutParams());
		} else {
			cropView.setCropBounds(rectF, frameSizeScaled, frameSizeScaled, frameHeight, frameWidth);
			cropView.invalidate();
		}

	}

	/**
	 * Works on a copy of the matrix to measure the displayed photo. On each axis, a photo smaller
	 * than the area is centered; a larger one only has a gap at its leading or trailing edge
	 * pulled closed. For example, a height of 540 in 1190 with top 0 gives deltaY of 325.
	 */
	protected void centerImage(boolean horizontal, boolean vertical) {

		float deltaX = 0;
		float deltaY = 0;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();

		if (vertical) {
			int screenHeight = screenSize.y;
			if (height < screenHeight) {
				deltaY = ((screenHeight - height) / 2) - rect.top;
			} else {
				if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < screenHeight) {
					deltaY = imageView.getHeight() - rect.bottom;
				}
			}
		}

		if (horizontal) {
			int screenWidth = screenSize.x;
			if (width < screenWidth) {
				deltaX = ((screenWidth - width) / 2) - rect.left;
			} else {
				if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < screenWidth) {
					deltaX = screenWidth - rect.right;
				}
			}
		}

		// postTranslate applies after the existing scale, so the deltas are in screen pixels.
		matrix.postTranslate(deltaX, deltaY);
	}

	private void fitBitmapScale() {
		// The smaller of the width and height ratios keeps the whole photo on screen. It is
		// applied only below 1, so small images are never enlarged; setupCropView caps it with
		// Math.min for the same reason.
		minScale = (float) (((float) screenSize.x) / bitmap.getWidth());
		minScale = minScale < ((float) ((float) screenSize.y) / bitmap.getHeight()) ? minScale
				: (float) (((float) screenSize.y) / bitmap.getHeight());
		if (minScale < 1.0) {
			Log.i(">>_minScaleR","minScaleR=" + minScale);
			matrix.postScale(minScale, minScale);
		}
		Log.i(">>_minScaleR_wh","wh=" + bitmap.getWidth() + "," + bitmap.getHeight());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		recycleBitmap();
	}

	/**
	 * Detaches the bitmap from the view before recycling, so the view does not draw a recycled
	 * bitmap. The check skips a null or already recycled bitmap.
	 */
	final void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(null);
			bitmap.recycle();
		}
	}

	class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
		protected Bitmap decodeImage(String... params) {
			// Decodes the file on the worker thread, passing 640 by 640 to PhotoUtil as size
			// limits.
			return PhotoUtil.readBitmapAutoSize(new File(params[0]), 640, 640);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return decodeImage(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onImageLoaded(result);
		}

		protected void onImageLoaded(Bitmap result) {
			super.onPostExecute(result);
			bitmap = result;

			// A failed decode closes the activity instead of showing an empty crop screen.
			if (bitmap == null) {
				finish();
			} else {
				Intent intent = getIntent();
				outputX = (float)intent.getIntExtra("outputX", 640);
				outputY = (float)intent.getIntExtra("outputY", 640);
				ratio = intent.getFloatExtra(FRAME_SIZE_SCALE_KEY, 1.0f);
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				screenSize = new Point();
				// All fit and centering math uses this reduced height; for example, 1280 px minus
				// 45 dp at density 2 gives 1190.
				screenSize.y = metrics.heightPixels-ImageSizeUtil.dpToPx(45);
				screenSize.x = metrics.widthPixels;
				imageView = (ImageView) findViewById(R.id.image);
				matrix = new Matrix();
				setupCropView(true);
				progressView.setVisibility(View.GONE);
			}

		}

	}
	
}
