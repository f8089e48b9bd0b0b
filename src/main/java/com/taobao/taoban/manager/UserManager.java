/*
 * Stores the current user in shared preferences and wraps a few server calls: an avatar upload and
 * two server-side switches. readUser and saveUser use the same keys, so a User written by saveUser
 * reads back whole when readUser is given the taoban-current-user preferences. The network methods
 * go through HttpDownloader and turn its status codes into plain results or defaults.
 */
package com.taobao.taoban.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.PersonalInfo;
import com.taobao.taoban.model.User;
import com.taobao.taoban.util.Logger;

import java.io.File;

import org.json.JSONException;

public class UserManager {

    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    private UserManager() {

    }

    /**
     * Missing keys come back as empty strings, false, zero or User.DEFAULT_GUIDE, never null. So a
     * fresh install gives a User with an empty sid rather than no user.
     */
    public User readUser(SharedPreferences preferences) {
        User user = new User();
        user.userId = preferences.getString("userId", "");
        user.userNick = preferences.getString("userNick", "");
        user.autoLoginToken = preferences.getString("autoLoginToken", "");
        user.sid = preferences.getString("sid", "");
        user.ecode = preferences.getString("ecode", "");
        user.cookies = preferences.getString("cookies", "");
        user.imei = preferences.getString("imei", "");
        user.headPic = preferences.getString("headPic", "");
        user.userSnsName = preferences.getString("userSnsName", "");
        user.bind = preferences.getBoolean("bind", false);
        user.guide = preferences.getInt("guide", User.DEFAULT_GUIDE);
        user.avatar = preferences.getString("avatar", "");
        user.vipLevel = preferences.getInt("vipLevel", 0);
        user.coinAmount = preferences.getInt("coinAmount", 0);
        return user;
    }

    /**
     * 保存current user至SP
     *
     * @param user current user
     */
    public void saveUser(User user) {
        // commit writes synchronously on the calling thread. Any field added to User must be
        // written here and read in readUser under the same key.
        SharedPreferences sp = TaobanApplication.getContext().getSharedPreferences("taoban-current-user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", user.userId);
        editor.putString("userNick", user.userNick);
        editor.putString("autoLoginToken", user.autoLoginToken);
        editor.putString("sid", user.sid);
        editor.putString("ecode", user.ecode);
        editor.putString("cookies", user.cookies);
        editor.putString("imei", user.imei);
        editor.putString("headPic", user.headPic);
        editor.putString("userSnsName", user.userSnsName);
        editor.putBoolean("bind", user.bind);
        editor.putInt("guide", user.guide);
        editor.putString("avatar", user.avatar);
        editor.putInt("vipLevel", user.vipLevel);
        editor.putInt("coinAmount", user.coinAmount);
        editor.commit();
        Logger.d("UserManager", "User has been saved to SharedPreferences !");
    }

    /**
     * Makes a network call that posts the file as the part avator. A null file still posts, just
     * without that part. Success needs status 0 and a data object whose success is true; the new
     * picture address is then read from its avator field. For example, data with success true but
     * no avator field throws JSONException and gives the message json 错误.
     */
    public static PersonalInfo uploadHeadPic(File file) {
        PersonalInfo info = new PersonalInfo();
        try {

            org.apache.http.entity.mime.MultipartEntity param = new org.apache.http.entity.mime.MultipartEntity();
            if (file != null) {
                param.addPart("avator", new org.apache.http.entity.mime.content.FileBody(file));
            }
            ApiResult2 result = HttpDownloader
                    .postMultipart(UrlBuilder.getSetAvatarUrl(), param);
            if (result.status == 0) {
                if (result.jsonObject != null) {
                    boolean success = result.jsonObject.getBoolean("success");
                    if (success) {
                        info.isSuccess = true;
                        info.headPic = result.jsonObject.getString("avator");
                    } else {
                        info = failInfo(info, "操作失败");
                    }
                } else {
                    info = failInfo(info, "未知错误");
                }
            } else {
                // Passes on result.msg. When HttpDownloader set the status itself without a parsed
                // reply, any Handler notice for it has already been posted.
                info = failInfo(info, result.msg);
            }
            return info;
        } catch (JSONException e) {
            Logger.e("UserManager", "uploadUserHeadPic is fail : json error", e);
            return failInfo(info, "json 错误");
        }
    }

    private static PersonalInfo failInfo(PersonalInfo info, String msg) {
        info.isSuccess = false;
        info.msg = msg;
        return info;
    }
    
    /**
     * 读取服务端开关, 请求失败时默认为true
     */
    public boolean isBindEnabled() {
    	// Returns true only when data is a plain value whose text is true, such as the boolean
    	// true. A data object or any other value gives false. Failed requests also post a Handler
    	// message through requestJson.
    	ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.getGuidePageFlagUrl());
    	if (result != null && result.status == 0) {
    		return "true".equals(result.simpleString);
    	}
    	return true;
    }
    
    /**
     * 读取服务端开关, 请求失败时默认为true
     */
    public boolean isSyncEnabled() {
    	// Follows the same rule as isBindEnabled, reading the URL given by setGuidePageFlagUrl.
    	ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.setGuidePageFlagUrl());
    	if (result != null && result.status == 0) {
    		return "true".equals(result.simpleString);
    	}
    	return true;
    }
    
}
