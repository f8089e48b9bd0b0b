/*
 * Plain data holder pairing a guarantee's title with its icon.
 */
package com.taobao.taoban.aitao.model.item;

public class Guarantee {
    /** 保障标题 **/
    public String title;
    /** 保障图标 **/
    public String icon;
}
