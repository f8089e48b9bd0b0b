package com.taobao.imagerecognition.camera;

import com.google.zxing.LuminanceSource;

/**
 * Wraps an array of YUV data returned from the camera driver, with the option
 * to crop to a rectangle within the full data. Only the Y channel is read.
 */
public final class YuvCropSource extends LuminanceSource {

	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public YuvCropSource(byte[] yuvData, int dataWidth, int dataHeight,
			int left, int top, int width, int height, boolean reverseHorizontal) {
		super(width, height);

		// Only the right and bottom edges are checked, so left and top must be non-negative.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException(
					"Crop rectangle does not fit within image data.");
		}

		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
		if (reverseHorizontal) {
			// Mirrors the crop region inside the caller's array, not in a copy.
			reverseRows(width, height);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			// A missing or too short row buffer is replaced, so callers must use the returned
			// array.
			row = new byte[width];
		}
		// Row y starts (y + top) full rows in, plus left; e.g. dataWidth 640, top 10, left 20, y 0
		// gives 6420.
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(yuvData, offset, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// If the caller asks for the entire underlying image, save the copy and give them the
		// original data.
		if (width == dataWidth && height == dataHeight) {
			return yuvData;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int offset = top * dataWidth + left;
		// If the width matches the full width of the underlying data, perform a
		// single copy.
		if (width == dataWidth) {
			System.arraycopy(yuvData, offset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		byte[] yuv = yuvData;
		for (int y = 0; y < height; y++) {
			int outOffset = y * width;
			System.arraycopy(yuv, offset, matrix, outOffset, width);
			offset += dataWidth;
		}
		return matrix;
	}

	/**
	 * Takes every second pixel of every second row; an odd last row or column is dropped.
	 */
	public int[] getThumbnail() {
		int width = getWidth() / 2;
		int height = getHeight() / 2;
		int area = width * height;
		int[] rgb = new int[area];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x * 2] & 0xff;
				// Multiplying by 0x010101 copies the grey byte into R, G and B; e.g. 0x80 gives
				// 0xFF808080.
				rgb[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
			}
			inputOffset += dataWidth * 2;
		}
		return rgb;
	}

	public int getThumbnailWidth() {
		return getWidth() / 2;
	}

	public int getThumbnailHeight() {
		return getHeight() / 2;
	}

	private void reverseRows(int width, int height) {
		byte[] rows = yuvData;
		int rowStart = top * dataWidth + left;
		int rowEnd = rowStart + width;
		for (int y = 0; y < height; y++, rowStart += dataWidth, rowEnd += dataWidth) {
			// For odd widths the middle byte stays in place.
			int middle = rowStart + width / 2;
			// Swap from both ends of the row towards the middle
			for (int x1 = rowStart, x2 = rowEnd - 1; x1 < middle; x1++, x2--) {
				byte temp = rows[x1];
				rows[x1] = rows[x2];
				rows[x2] = temp;
			}
		}
	}
}
