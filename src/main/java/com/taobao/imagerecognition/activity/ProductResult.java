/*
 * Mutable holder. CaptureHandler reads its bitmap from a decode message and hands it to the
 * fragment for decoding.
 */
package com.taobao.imagerecognition.activity;

import android.graphics.Bitmap;

/**
 * 检测到商品的预览帧: 裁剪后的灰度缩略图和原预览帧尺寸
 */
public class ProductResult {

	private Bitmap bitmap;
	private int width;
	private int height;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
