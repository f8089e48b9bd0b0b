/*
 * Callback that receives a login outcome: success, or failure with a message.
 */
package com.taobao.android.auth;

public interface LoginListener {
    /**
     * 登陆成功
     */
    void onSuccess();
    /**
     * 登陆失败
     */
    void onFailure(String msg);
}
