/*
 * Gates debug, info and verbose output behind one static switch, while warnings and errors always
 * reach android.util.Log. Every message passes through String.valueOf, so a null msg is logged as
 * the text "null" instead of failing.
 */
package android.taobao.windvane.util;

import android.util.Log;

/**
 * WindVane日志工具，由开关控制是否输出调试日志（默认关闭，见HybridPlugin.openLog）
 */
public class TaoLog {

    /**
     * Off by default, so d, i and v print nothing until setLogSwitcher(true) is called.
     */
    private static boolean logSwitcher = false;

    public static void setLogSwitcher(boolean open) {
        logSwitcher = open;
    }

    /**
     * 日志是否开启，调用方据此决定是否拼接日志字符串
     */
    public static boolean getLogStatus() {
        return logSwitcher;
    }

    public static void d(String tag, String msg) {
        if (logSwitcher) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logSwitcher) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (logSwitcher) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    /**
     * 警告和错误始终输出
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
