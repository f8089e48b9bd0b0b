/*
 * Static wrappers over android.util.Log for error, warning, info and debug, so the
 * image-recognition code logs through one class. Every call writes straight through with no level
 * filtering.
 */
package com.taobao.imagerecognition.util;

import android.util.Log;

/**
 * 图像识别模块的日志
 */
public final class LogUtils {

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
