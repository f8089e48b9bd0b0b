/*
 * Loads images from a content uri within a size limit, crops a full-screen preview frame to the
 * area a view covers, and makes thumbnails and grey copies. loadScaledBitmap and makeThumbnail
 * both end in scaleWithin, which only ever shrinks and keeps the aspect ratio. Where nothing needs
 * to change, the given bitmap comes back as it is.
 */
package com.taobao.imagerecognition.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import java.io.InputStream;

/**
 * 图片的读取、裁剪、缩小和灰度化
 */
public final class BitmapUtils {

	/** 缩略图的最长边 */
	static final int THUMBNAIL_SIZE = 200;

	/** 读取 uri 的图片, 缩到 maxWidth x maxHeight 以内; 读不出时为 null */
	public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight, boolean filter) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image size, so no pixel memory is allocated yet.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// The sample keeps doubling while halving once more would still leave either side at
			// least at the limit. For example, 4000x3000 into 1000x1000: 4000/2 and 4000/4 pass,
			// but 4000/8=500 and 3000/8=375 fail, so the sample is 4 and the decode gives about
			// 1000x750.
			while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
			// The pixels are decoded from a second, freshly opened stream, because the bounds pass
			// has already read through the first one.
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Sampling only divides by powers of two, so scaleWithin makes the exact final fit. A
			// decode that returns null gives null without a log entry.
			return bitmap == null ? null : scaleWithin(bitmap, maxWidth, maxHeight, filter);
		} catch (Exception e) {
			// Any exception, such as a uri that cannot be opened, is logged and gives null.
			LogUtils.warn("BitmapUtils", "load " + uri, e);
			return null;
		}
	}

	/** 按 view 在屏幕上所占的位置裁出预览帧(满屏)中对应的部分 */
	public static Bitmap cropToView(Activity activity, Bitmap bitmap, View view) {
		View screen = activity.getWindow().getDecorView();
		// The decor view stands for the screen. Before layout its size is 0, and in that case the
		// frame is returned uncropped.
		if (screen.getWidth() == 0 || screen.getHeight() == 0 || view.getWidth() == 0) {
			return bitmap;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Screen pixels are mapped to frame pixels per axis. A 1280x720 frame on a 1920x1080
		// screen gives sx = sy = 2/3, so a view at (300, 600) sized 900x300 crops a 600x200 region
		// starting at (200, 400).
		float sx = (float) bitmap.getWidth() / screen.getWidth();
		float sy = (float) bitmap.getHeight() / screen.getHeight();
		int left = Math.max(0, (int) (location[0] * sx));
		int top = Math.max(0, (int) (location[1] * sy));
		// Width and height are clipped at the frame's right and bottom edges. A view lying wholly
		// outside the frame leaves no area, and the whole frame comes back.
		int width = Math.min(bitmap.getWidth() - left, (int) (view.getWidth() * sx));
		int height = Math.min(bitmap.getHeight() - top, (int) (view.getHeight() * sy));
		return width <= 0 || height <= 0 ? bitmap : Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	public static Bitmap makeThumbnail(Bitmap bitmap) {
		return scaleWithin(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
	}

	public static Bitmap toGrayscale(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every pixel into its grey level while keeping alpha. The copy is
		// always ARGB_8888, whatever the source config.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	private static Bitmap scaleWithin(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
		// The smaller ratio keeps both sides within the limit: 800x400 into 200x200 gives scale
		// 0.25 and a 200x100 result. A scale of 1 or more means the bitmap already fits, and it is
		// never enlarged.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		// Each side is at least 1 pixel, so a very thin image never reaches the zero size that
		// createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), filter);
	}
}
