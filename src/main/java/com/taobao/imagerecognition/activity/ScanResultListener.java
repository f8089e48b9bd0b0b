/*
 * Declares the callbacks only; the meaning of each boolean return is set by implementers and
 * callers.
 */
package com.taobao.imagerecognition.activity;

import com.taobao.imagerecognition.model.ImageInfo;

/**
 * CaptureFragment 的结果回调: 分类标题、本地解码出的条码、搜索返回的商品 JSON
 */
public interface ScanResultListener {

	void showTitle(int resId, String desc);

	boolean handleNativeResult(ImageInfo image);

	boolean handleJsonResult(String resultJson);
}
