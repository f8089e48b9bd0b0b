/*
 * Adds a success flag and message text to the fields of ApiResult2.
 */
package com.taobao.taoban.model;

import com.taobao.taoban.data.ApiResult2;

/**
 * @comment: 开关
 */
public class Switch extends ApiResult2{

    public boolean success;
    public String message;

}
