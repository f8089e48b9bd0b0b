/*
 * Compresses one bitmap to JPEG on a background thread, posts it to the product search endpoint
 * through BarcodeSearchTask.request, and hands the JSON answer to BarcodeSearchTask.dispatch on
 * the main thread. The constructor fixes the fragment, category and handler for one run.
 * staticImage only decides whether the loading background is shown before the upload starts.
 */
package com.taobao.imagerecognition.search;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.taobao.imagerecognition.activity.CaptureFragment;
import com.taobao.taoban.util.Constant;

import java.io.ByteArrayOutputStream;

/**
 * 用图片(图书封面、海报)搜商品; category 为 CaptureFragment 的分类, staticImage 表示相册图片
 */
public class ImageSearchTask extends AsyncTask<Bitmap, Void, String> {

	private final CaptureFragment fragment;
	private final String category;
	private final Handler handler;
	private final boolean staticImage;

	public ImageSearchTask(CaptureFragment fragment, String category, Handler handler) {
		this(fragment, category, handler, false);
	}

	public ImageSearchTask(CaptureFragment fragment, String category, Handler handler, boolean staticImage) {
		this.fragment = fragment;
		this.category = category;
		this.handler = handler;
		this.staticImage = staticImage;
	}

	@Override
	protected void onPreExecute() {
		if (staticImage) {
			fragment.showLoadingBackground();
		}
	}

	@Override
	protected String doInBackground(Bitmap... bitmaps) {
		try {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Quality 80 of 100, and only the first bitmap given to execute is used. Any
			// exception, including a missing bitmap or a failed request, gives a null result, and
			// that null is still passed to dispatch.
			bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			return BarcodeSearchTask.request(Constant.PRODUCT_SEARCH + "?type=image&category=" + category, jpeg.toByteArray());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		BarcodeSearchTask.dispatch(fragment, handler, json);
	}
}
