/*
 * Holds one feed entry: its id, the publisher's role, id, name and icon, display time, text,
 * comment count, picture list and banner flag. Every field is private and reached only through
 * plain getters and setters that store and return the value unchanged. The class extends
 * ApiResult2 and is Serializable, so an entry can be carried as a serialized object, with its
 * PhotoLink pictures being Serializable too.
 */
package com.taobao.taoban.aitao.model;

import com.taobao.taoban.data.ApiResult2;

import java.io.Serializable;
import java.util.List;

public class FeedInfo extends ApiResult2 implements Serializable {
    /**
     * A fixed serialVersionUID keeps a serialized FeedInfo compatible across class changes that do
     * not alter its fields' meaning.
     */
    private static final long serialVersionUID = 1L;

    /**	官方账号*/
    public static final int TYPE_OFFICIAL = 1;
    /**
     * TYPE_SHOP and TYPE_BRAND continue the role codes 2 and 3 used by pubUserRoleType.
     */
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_BRAND     = 3;
    private long feedId;
    /** 主题人类型	1官方账号 	2 淘宝店铺 	3 品牌号*/
    private int pubUserRoleType;
    /** 如果pubUserRoleType=2，这里是sellerId*/
    private long pubUserId;
    private String pubUserName;
    /** 发表主题用户的淘宝头像URL*/
    private String pubUserIconUrl;
    /** 可显示的发表时间*/
    private String displayTime;
    private String content;
    private int commentCount;
    /**
     * The setter stores the given list reference, so changes made by the caller later show up
     * here.
     */
    private List<PhotoLink> picList;
    private boolean banner;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getPubUserRoleType() {
        return pubUserRoleType;
    }

    public void setPubUserRoleType(int pubUserRoleType) {
        this.pubUserRoleType = pubUserRoleType;
    }

    public long getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(long pubUserId) {
        this.pubUserId = pubUserId;
    }

    public String getPubUserName() {
        return pubUserName;
    }

    public void setPubUserName(String pubUserName) {
        this.pubUserName = pubUserName;
    }

    public String getPubUserIconUrl() {
        return pubUserIconUrl;
    }

    public void setPubUserIconUrl(String pubUserIconUrl) {
        this.pubUserIconUrl = pubUserIconUrl;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<PhotoLink> getPicList() {
        return picList;
    }

    public void setPicList(List<PhotoLink> picList) {
        this.picList = picList;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }
}
