/*
 * Generic response wrapper that pairs a numeric status and a message with a typed payload, plus
 * the constants the status is compared against.
 */
package com.taobao.taoban.model;

/**
 * 接口返回类
 * 
 */
public class BaseInfo<T> {

    /**
     * 0 (STATUS_OK) means success. Any other value is matched against the constants below.
     */
    public int status;// 基本状态值 -2 没登入,-3 您的账户已经在另外一部手机登入
    public String msg;
    public T object;

    public static final int STATUS_OK = 0;

    public static final int STATUS_LOGIC_FAIL = 1;         // 请求逻辑处理失败，一般为服务器内部错误、参数不正确

    /**
     * The codes from -94 to -99 and -201 cover network, server, parsing and decoding failures,
     * separate from the login codes -2 and -3.
     */
    public static final int STATUS_ERROR_UNNETWORK = -94; // 没有网络
    public static final int STATUS_ERROR_SERVER = -95; // 服务器错误
    public static final int STATUS_ERROR_JSON = -96; //JSON解析错误
    public static final int STATUS_ERROR_NETWORK = -97; //网络请求错误
    public static final int STATUS_ERROR_DECODE = -98; //解密错误
    public static final int STATUS_ERROR_OTHER = -99; //其他错误
    public static final int STATUS_FAIL             = -1;
    public static final int STATUS_TIMEOUNT = -201; // 请求超时

    /**
     * 注意有个-3
     */
    public static final int STATUS_NO_LOGINED = -2;
    public static final int STATUS_LOGINED_IN_OTHER_MOBILE = -3;
    /**
     * 无新数据
     */
    public static final int STATUS_NO_DATA = 102;


}
