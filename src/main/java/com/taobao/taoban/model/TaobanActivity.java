/*
 * Activity record read from JSON keys of the same names. A missing id or createTime becomes 0, and
 * a missing string becomes empty, as org.json's opt getters return.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * @comment: 活动模型 
 */
public class TaobanActivity implements JsonModel {

    public int id;// 活动id
    public String title;// 活动标题
    public String url;// 活动url
    public String tmsUrl;
    
    public long createTime;// 创建时间


    @Override
    public void initFromJson(JSONObject jo) {
       id=jo.optInt("id");
       title=jo.optString("title");
       url=jo.optString("url");
       tmsUrl=jo.optString("tmsUrl");
       createTime=jo.optLong("createTime");
    }
}
