/*
 * Exposes the business SDK package's version, build date and description as public static strings
 * that any caller can reassign.
 */
package android.taobao.version;

public class taobusinesssdkversion {
    
    static public String version = "1.0.6";
    static public String buildDate = "2012-8-17";
    static public String description = "这是Taobao android Framework的businessSDK包。包括：Search、Comment、Detail、Purchase、Delivery Business等模块";
}
