/*
 * Holds a signed-in user's identity, session values and account figures as public fields, along
 * with a readable dump of them and a display-name helper.
 */
package com.taobao.taoban.model;

import android.taobao.util.StringEscapeUtil;

import com.taobao.taoban.util.StringUtil;

import org.json.JSONObject;

public class User implements JsonModel {
    /**
     * Possible values of guide. The field starts at -1, which equals DEFAULT_GUIDE.
     */
    public static int YES_GUIDE = 1;
    public static int NO_GUIDE = 2;
    public static int DEFAULT_GUIDE = -1;
    public String userId;
    public String userNick;
    public String userRealName;
    public String userSnsName;
    public String headPic;
    public String cookies;
    public String sid;
    public String autoLoginToken;
    public String avatar;
    public String imei;
    public boolean bind;
    public int vipLevel;
    public int coinAmount;
    public int guide = -1;
    public String ecode;

    @Override
    public String toString() {
        // Joins selected fields as name=value pairs separated by commas. bind and guide are left
        // out, and null fields print as "null".
        return new StringBuilder()
                .append("userId=").append(userId)
                .append(",userNick=").append(userNick)
                .append(",userRealName=").append(userRealName)
                .append(",userSnsName=").append(userSnsName)
                .append(",headPic=").append(headPic)
                .append(",sid=").append(sid)
                .append(",ecode=").append(ecode)
                .append(",autoLoginToken(token)=").append(autoLoginToken)
                .append(",cookies=").append(cookies)
                .append(",imei=").append(imei)
                .append(",avatar=").append(avatar)
                .append(",vipLevel=").append(vipLevel)
                .append(",coinAmount=").append(coinAmount)
                .toString();
    }

    @Override
    public void initFromJson(JSONObject json) {

    }

    /**
     * Chooses between userSnsName and userNick through StringUtil.defaultIfEmpty, then unescapes
     * HTML entities, so "A&amp;B" displays as "A&B".
     */
    public String getUserName() {
        return StringEscapeUtil.unescapeHtml(StringUtil.defaultIfEmpty(userSnsName, userNick));
    }
}
