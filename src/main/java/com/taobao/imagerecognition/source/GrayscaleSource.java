package com.taobao.imagerecognition.source;

import com.google.zxing.LuminanceSource;

/**
 * 灰度图像数据源<br>
 * Class行为：<br>
 * <li>1.将像素点转换为灰度数据 <br>
 * <li>2.按行或整体提供灰度数据 <br>
 * 
 */
@SuppressWarnings("javadoc")
public final class GrayscaleSource extends LuminanceSource {

	/**
	 * Row-major luminance, one byte per pixel, width * height bytes; values above 127 read back
	 * negative as signed bytes.
	 */
	private final byte[] luminances;
	private final int width;
	private final int height;
	/**
	 * Crop origin; always 0 here, so the crop covers the whole image.
	 */
	private final int left;
	private final int top;

	/**
	 * 构造
	 * 
	 * @param width
	 *            图像宽度
	 * @param height
	 *            图像高度
	 * @param pixels
	 *            图像像素点
	 */
	public GrayscaleSource(int width, int height, int[] pixels) {
		super(width, height);
		this.width = width;
		this.height = height;
		this.left = 0;
		this.top = 0;
		// Requires pixels.length >= width * height, otherwise the loop throws
		// ArrayIndexOutOfBoundsException.
		this.luminances = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				int pixel = pixels[offset + x];
				// Weights red, green and blue 1:2:1 and divides by 4, so the result stays in
				// 0..255. Example: red 200, green 100, blue 40 gives (200 + 200 + 40) >> 2 = 110.
				int luminance = (((pixel >> 16) & 0xFF) + ((pixel >> 8) & 0xFF) * 2 + (pixel & 0xFF)) >> 2;
				luminances[offset + x] = (byte) luminance;
			}
		}
	}

	/**
	 * 获取row的灰度数据
	 * 
	 * @param y
	 *            row
	 * @param row
	 *            存放该行数据的数组，可为null
	 * @return 当前row的灰度数据
	 */
	@Override
	public byte[] getRow(int y, byte[] row) {
		// Rows are checked against getHeight(), the height given to super, not the stored height field.
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller buffer is reused only if it holds a full row; a longer buffer keeps its extra
		// bytes untouched.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, (y + top) * this.width + left, row, 0, width);
		return row;
	}

	/**
	 * 返回整个灰度图像的数据
	 * 
	 * @return 灰度图像数据
	 */
	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		// For an uncropped image this returns the internal array itself, so callers must not
		// modify it.
		if (width == this.width && height == this.height) {
			return luminances;
		}
		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = top * this.width + left;
		// Equal widths mean the rows are contiguous, so a single copy replaces the per-row loop.
		if (width == this.width) {
			// If the width matches the full width of the underlying data, perform a
			// single copy.
			System.arraycopy(luminances, inputOffset, matrix, 0, area);
		} else {
			byte[] yuv = luminances;
			for (int y = 0; y < height; y++) {
				int outputOffset = y * width;
				System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
				// Advance by the full source width, not the cropped width, to reach the next
				// source row.
				inputOffset += this.width;
			}
		}
		return matrix;
	}
}
