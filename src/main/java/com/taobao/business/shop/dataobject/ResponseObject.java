package com.taobao.business.shop.dataobject;

import android.taobao.apirequest.ApiResponse;

/**
 * 网络请求基础数据结构<br>
 * 用来记录请求异常<br>
 * 原始数据<br>
 * 请求转换后的数据对象<br>
 */
public class ResponseObject {
    /**
     * Set when parsing throws or the expected data key is missing. In that case parsedData is left
     * null.
     */
    public boolean hasException;    //是否发生异常
    /**
     * Holds the server's result once parsed. It can report failure even when hasException is
     * false.
     */
    public ApiResponse orginData;    //原始响应数据
    public Object parsedData;    //请求数据后的数据对象
}
