/*
 * Every server address is a path on one shared base, held as static state alongside the app
 * credentials, screen size and the hybrid script. Final values are fixed when the class loads, so
 * setting the system properties afterwards changes nothing. The non-final fields are written later
 * by other classes.
 */
package com.taobao.taoban.util;

/**
 * 全局常量: 服务器地址、appkey、secret、ttid 以及屏幕尺寸等运行时值。
 * <p>
 * All hosts come from one setting, the system property "taoban.host" (a base such as
 * http://127.0.0.1:8080, without a trailing slash); the default is a placeholder that reaches no
 * server. The app key, secret and ttid come from "taoban.appkey", "taoban.appsecret" and
 * "taoban.ttid", with the fixed defaults below. Values are read once, when the class loads.
 */
public class Constant {

    /** 服务器根地址, 所有 host 都由它派生 */
    public static final String HOST = trimSlash(System.getProperty("taoban.host", "http://app.example"));

    /** /v1/*.do 接口 */
    public static final String SERVER_HOST = HOST;

    /** 动态 host: /buyershow/*.htm, /pluginsubscribe/json/*.htm */
    public static final String SERVER_HOST_M_DONGTAI = HOST;

    /** api3 网关 (mtop.* / com.taobao.* 接口) */
    public static final String api_base_url = HOST + "/rest/api3.do?";

    /** api3 网关, SSO 和自动登录使用 */
    public static final String api3_base_url = HOST + "/rest/api3.do?";

    /** 验证码图片, 调用方在后面直接拼接 sid 和 &t= */
    public static final String CHECK_CODE_HOST = HOST + "/checkcode/image.do?sid=";

    /** 一键传图: 图片上传 (multipart) */
    public static final String IMAGE_UPLOAD_BY_SHOP_BACKYARD = HOST + "/v1/picTrans/upload.do";

    /** 扫码: 条码/图片搜商品(图书、电影) */
    public static final String PRODUCT_SEARCH = HOST + "/v1/scan/search.do";

    /** H5 页面(购买、评价、取消订单、购物车结算、返回页 tback.htm) */
    public static final String H5_HOST = HOST;

    /** 图片 host: 店铺搜索和收藏接口给的图片路径拼在它后面 */
    public static final String IMAGE_HOST = HOST;

    /** 统计上报: /rest/ur, /rest/gc, /rest/er */
    public static final String STATS_HOST = HOST;

    /** 推送长连接 (mtop.push.msg.new) 的网关地址 */
    public static final String PUSH_PERSIST_URL = HOST + "/rest/api3.do?";

    /** 推送拉取及其他 mtop.push.* 接口的网关地址 */
    public static final String PUSH_PULL_URL = HOST + "/rest/api3.do?";

    /**
     * Kept private and read only through the getters below.
     */
    private static final String APP_KEY = System.getProperty("taoban.appkey", "12345678");
    private static final String APP_SECRET = System.getProperty("taoban.appsecret",
            "0123456789abcdef0123456789abcdef");
    private static final String TTID = System.getProperty("taoban.ttid", "700000@taoban_android_1.0.0");

    /** 屏幕宽高, 由 SystemUtil 在启动时写入 */
    public static int SCREEN_WIDTH;
    /**
     * Both stay 0 until written.
     */
    public static int SCREEN_HEIGHT;

    /** 注入 hybrid 页面的 JS, 由 JavascriptLoadTask 从服务器取得 */
    public static String JAVASCRIPT_FOR_HYBRID;

    public static String getKey() {
        return APP_KEY;
    }

    public static String getSecret() {
        return APP_SECRET;
    }

    public static String getMtopTtid() {
        return TTID;
    }

    /**
     * 后台加载 hybrid 页面要注入的 JS, 结果写入 JAVASCRIPT_FOR_HYBRID
     */
    public static void initJavaScriptString() {
        // Returns at once; JAVASCRIPT_FOR_HYBRID keeps its previous value, null at first, until
        // the load writes it.
        new JavascriptLoadTask().execute();
    }

    /**
     * Drops every trailing slash, e.g. "a//" becomes "a", so appending a path that starts with one
     * slash never doubles it.
     */
    private static String trimSlash(String host) {
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
