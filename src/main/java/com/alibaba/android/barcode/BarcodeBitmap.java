package com.alibaba.android.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.a.a.a.b_2;
import com.a.a.q;

/** Renders content as a black and white barcode bitmap. */
public final class BarcodeBitmap {
	private static final String TAG = BarcodeBitmap.class.getSimpleName();
	private final int size;
	private com.a.a.a_2 format = com.a.a.a_2.a;
	private String content;
	
	/**
	 * @param content the data to encode
	 * @param size the number of pixels on a side
	 */
	public BarcodeBitmap(final String content, final int size) {
		this.size = size;
		this.content = content;
	}

	/**
	 * Return the bitmap to display on screen, or null if there is no content
	 * or it cannot be encoded.
	 */
	public Bitmap renderBitmap() throws q {
		Bitmap bitmap = null;
		if (this.content != null) {
			b_2 result;
			try {
				result = new com.a.a.e.b_2().a(this.content,
						this.format, this.size, this.size);
			} catch (IllegalArgumentException iae) {
				return bitmap;
			}
			int width = result.b();
			int height = result.c();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// Each module becomes one pixel, black when set and white otherwise.
					pixels[offset + x] = result.a(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		return bitmap;
	}

}
