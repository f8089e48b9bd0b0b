/*
 * Mutable holder filled through setters. timestamp is 0 and the other fields are null until their
 * setter runs, and the byte array and bitmap are stored as given.
 */
package com.taobao.imagerecognition.model;

import android.graphics.Bitmap;

/**
 * 一次本地解码的结果: 条码内容、格式、原始字节、时间及条码图像
 */
public class ImageInfo {

	private long timestamp;
	private String imageName;
	private String imagePath;
	private byte[] imageBytes;
	private Bitmap bitmap;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
