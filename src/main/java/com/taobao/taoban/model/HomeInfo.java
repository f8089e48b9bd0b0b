/*
 * Home screen data: an unread-message flag, the coin amount, user profile fields, the VIP level,
 * an award flag and the feeds shown.
 */
package com.taobao.taoban.model;

/**
 *
 * 首页数据
 *
 */
public class HomeInfo {
    public boolean hasUnreadMsg;

    public int coinAmount;

    public boolean isNewUser;

    public boolean isMatrixMobileUser;
    //用户头像
    public String avatar;

    //用户昵称
    public String nick;

    public String snsName;

    //节日背景
    public String festivalBackground;

    //VIP等级
    public int vipLevel;

    //用户名称
    public String name;

    //安装大礼包领取与否
    public boolean installAward;

    /**
     * Holds a mix of TaobanFeed subclasses, each reporting its own getOrder value.
     */
    public TaobanFeed[] feeds;
}
