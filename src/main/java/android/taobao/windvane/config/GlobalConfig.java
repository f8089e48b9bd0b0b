/*
 * Process-wide static settings shared by the WindVane code: device identifiers, app key and
 * secret, ttid, and the gateway base URL. baseUrl is a mutable static, so a switch is seen at once
 * by every later reader.
 */
package android.taobao.windvane.config;

import com.taobao.taoban.util.Constant;

/**
 * WindVane全局配置：设备参数、appKey/secret、ttid以及mtop网关地址。
 * 网关地址取自应用的统一host设置（Constant），不写死任何服务器。
 */
public class GlobalConfig {

    /** 线上mtop网关 */
    public static final String ONLINE_URL = Constant.api3_base_url;

    /** 日常(测试)环境网关，与线上共用同一个host设置 */
    public static final String DAILY_URL = Constant.api_base_url;

    /** 当前使用的网关地址，HybridPlugin.setDailyMode可切换到日常环境 */
    public static String baseUrl = ONLINE_URL;

    public static String imei;
    public static String imsi;
    public static String appKey;
    public static String appSecret;
    public static String ttid;
}
