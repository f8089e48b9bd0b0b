/*
 * Base for result objects, carrying an error code and message for callers.
 */
package com.taobao.android.auth;

abstract public class BaseResult {
    //错误码，解析异常时为 unknow_err
    public String errorCode=null;
    public String errorMessage=null;
}
