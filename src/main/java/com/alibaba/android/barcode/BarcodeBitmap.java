package com.alibaba.android.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Renders content as a black and white barcode bitmap. */
public final class BarcodeBitmap {
	private static final String TAG = BarcodeBitmap.class.getSimpleName();
	private final int size;
	private BarcodeFormat format = BarcodeFormat.QR_CODE;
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
	public Bitmap renderBitmap() throws WriterException {
		Bitmap bitmap = null;
		if (this.content != null) {
			BitMatrix result;
			try {
				result = new QRCodeWriter().encode(this.content,
						this.format, this.size, this.size);
			} catch (IllegalArgumentException iae) {
				return bitmap;
			}
			int width = result.getWidth();
			int height = result.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// Each module becomes one pixel, black when set and white otherwise.
					pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		return bitmap;
	}

}
