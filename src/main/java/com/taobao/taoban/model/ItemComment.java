/*
 * Holds a page of comments with a total and a has-more flag, and builds UnitComment entries from
 * JSON objects.
 */
package com.taobao.taoban.model;

import java.util.List;

import org.json.JSONObject;

public class ItemComment {
    public List<UnitComment> comments; // 留言内容
    public int totleComment; // 总共有多少条
    public boolean hasMore; // 是否有更多

    /**
     * Returns a new, empty UnitComment on each call and does not add it to comments.
     */
    public UnitComment getUnitComment() {
        return new UnitComment();
    }

    /**
     * 初始化消息单元
     */
    public static UnitComment initUnitComment(JSONObject obj) {
        // Missing keys give empty strings and a time of 0. The image comes from "avator" and the
        // text from "feedback".
        UnitComment unitComments = new UnitComment();
        unitComments.userNick = obj.optString("userNick", "");
        unitComments.commentContent = obj.optString("feedback", "");
        unitComments.userImage = obj.optString("avator", "");
        unitComments.commentTime = obj.optLong("createTime", 0);
        return unitComments;
    }

    public static class UnitComment {
        public String userNick;
        public String commentContent;
        public String userImage;
        public long commentTime;

    }
}
