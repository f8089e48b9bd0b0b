/*
 * Logging switch over android.util.Log with one message method per level. Every method checks a
 * single static switch first, so one setLogSwitcher call turns all levels on or off for the whole
 * process.
 */
package android.taobao.util;

import android.util.Log;

/**
 * SDK日志, 由 setLogSwitcher 打开或关闭 (默认打开)
 */
public class TaoLog {
	private static boolean sLogOpen = true;

	public static void setLogSwitcher(boolean open) {
		sLogOpen = open;
	}

	public static void Logv(String tag, String msg) {
		// Null messages are dropped rather than passed to Log.
		if (sLogOpen && msg != null) {
			Log.v(tag, msg);
		}
	}

	public static void Logd(String tag, String msg) {
		if (sLogOpen && msg != null) {
			Log.d(tag, msg);
		}
	}

	public static void Logi(String tag, String msg) {
		if (sLogOpen && msg != null) {
			Log.i(tag, msg);
		}
	}

	public static void Logw(String tag, String msg) {
		if (sLogOpen && msg != null) {
			Log.w(tag, msg);
		}
	}

	public static void Loge(String tag, String msg) {
		if (sLogOpen && msg != null) {
			Log.e(tag, msg);
		}
	}
}
