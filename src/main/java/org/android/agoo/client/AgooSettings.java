/*
 * Keeps push-channel settings in the private "agoo_settings" preference file and turns the stored
 * hours into the config map for the push service. Writes use commit, which blocks until the file
 * is saved. The log switch goes straight to TaoLog and is never stored.
 */
package org.android.agoo.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.agoo.client.AgooRegistrar;
import android.taobao.util.TaoLog;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.taoban.util.Constant;

import java.util.HashMap;

/**
 * 推送通道设置: 运行环境、日志、通道可用时段。设置保存在本地，注册时作为配置交给 AgooService，
 * 已注册时立即通过 AgooRegistrar.updateConfig 生效。
 */
public class AgooSettings {

    /** 推送环境 */
    public enum Mode {
        RELEASE, PREVIEW, TEST
    }

    private static final String STORE = "agoo_settings";
    private static final String KEY_MODE = "mode";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";

    /**
     * 记录推送环境；各环境的地址都取自 Constant 的同一设置。
     */
    public static void setAgooMode(Context context, Mode mode) {
        // Stores the enum name, for example "PREVIEW"; nothing in this class reads KEY_MODE back.
        prefs(context).edit().putString(KEY_MODE, mode.name()).commit();
    }

    /**
     * @param debug 打开推送通道日志(经 TaoLog 输出)
     * @param toFile 日志写文件: TaoLog 只输出到 logcat，没有文件日志
     */
    public static void setLog(Context context, boolean debug, boolean toFile) {
        // Only ever turns the switch on; passing false leaves TaoLog's current setting unchanged.
        if (debug) {
            TaoLog.setLogSwitcher(true);
        }
    }

    /**
     * 设置通道每天可用的时段(本地时间)，时段外不接收消息。
     */
    public static void setAvailableTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        // Each end is stored as seconds since midnight. For example, 8:30 gives 8*3600+30*60 =
        // 30600 and 22:00 gives 79200. There is no range check, and a start later than the end is
        // stored as it is.
        prefs(context).edit().putInt(KEY_START_TIME, startHour * 3600 + startMinute * 60)
                .putInt(KEY_END_TIME, endHour * 3600 + endMinute * 60).commit();
        if (TaobaoRegister.isRegistered(context)) {
            AgooRegistrar.updateConfig(context, getConfig(context));
        }
    }

    /**
     * 交给 AgooService 的配置: 通道可用时段，单位为当天的秒数。
     */
    public static HashMap<String, String> getConfig(Context context) {
        SharedPreferences sp = prefs(context);
        HashMap<String, String> config = new HashMap<String, String>();
        // Both keys must exist; with only one stored, or none, the map is empty and no hours are
        // sent.
        if (sp.contains(KEY_START_TIME) && sp.contains(KEY_END_TIME)) {
            config.put("start_time", String.valueOf(sp.getInt(KEY_START_TIME, 0)));
            config.put("end_time", String.valueOf(sp.getInt(KEY_END_TIME, 0)));
        }
        return config;
    }

    /**
     * so 安全模式下签名由本地安全库完成，不需要 appSecret。本应用不带该安全库，签名总用 appSecret。
     */
    public static boolean isAgooSoSecurityMode(Context context) {
        return false;
    }

    /** 拉取/上报消息的 mtop 地址 */
    public static String getPullUrl(Context context) {
        return Constant.PUSH_PULL_URL;
    }

    /**
     * Every call reopens the same private preference file by name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
