/*
 * Groups four notification toggles, each starting true until a caller changes it.
 */
package com.taobao.taoban.model;

/**
 * @comment: 通知开关
 */
public class NotificationSwitch{

    public boolean noDisturbing = true;
    public boolean taojinbi = true;
    public boolean newShop = true;
    public boolean logistics = true;

}
