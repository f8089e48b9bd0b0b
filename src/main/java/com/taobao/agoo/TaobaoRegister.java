/*
 * Keeps device registration and user binding data in one private SharedPreferences file and hands
 * the actual work to AgooRegistrar. register saves the app key, secret and ttid before starting
 * registration, so the getters can read them later. The registration id arrives separately through
 * setRegistrationId, and isRegistered only checks that it is non-empty. bindUser stores the user
 * token and unBindUser reads it back to pass on before removing it, so unbinding only knows the
 * token from the last bindUser call.
 */
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.taobao.agoo.client.AgooRegistrar;
import android.taobao.push.util.PushUtils;
import android.text.TextUtils;

import org.android.agoo.client.AgooSettings;

/**
 * 应用推送注册入口: 注册设备、绑定/解绑用户，经由 AgooRegistrar 交给 AgooService 完成。
 * 注册成功后的设备ID由 BaseIntentService 收到 REGISTRATION 回执时写入。
 */
public class TaobaoRegister {

    /**
     * Every key below lives in this one preferences file; the names are package-private so other
     * classes in this package can share them.
     */
    static final String STORE = "agoo_register";
    static final String KEY_REGISTRATION_ID = "registration_id";
    static final String KEY_APP_KEY = "app_key";
    static final String KEY_APP_SECRET = "app_secret";
    static final String KEY_TTID = "ttid";
    static final String KEY_USER_TOKEN = "user_token";

    /**
     * 注册设备。appKey、secret、ttid 保存下来，供上报消息状态时签名使用。
     */
    public static void register(Context context, String appKey, String appSecret, String ttid) {
        SharedPreferences.Editor editor = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_APP_KEY, appKey);
        editor.putString(KEY_APP_SECRET, appSecret);
        editor.putString(KEY_TTID, ttid);
        // commit writes synchronously, so the values are stored before AgooRegistrar is called.
        editor.commit();
        String version = null;
        try {
            // If the package lookup fails, version stays null and registration still goes ahead
            // with a null version.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AgooRegistrar.register(context, appKey, version, AgooSettings.getConfig(context));
    }

    public static boolean isRegistered(Context context) {
        // An empty id counts as not registered, the same as a missing one.
        return !TextUtils.isEmpty(getRegistrationId(context));
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, null);
    }

    /**
     * 注册回执: 成功时记下设备ID，失败(null)时清除，下次启动重新注册。
     */
    public static void setRegistrationId(Context context, String registrationId) {
        // Storing null removes the key, so getRegistrationId returns null afterwards and
        // isRegistered reports false.
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString(KEY_REGISTRATION_ID, registrationId).commit();
    }

    public static void bindUser(Context context, String userToken) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER_TOKEN, userToken).commit();
        AgooRegistrar.bindUser(context, userToken);
    }

    public static void unBindUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        // Read before removal so the token can still be passed on; it is null if bindUser was
        // never called.
        String userToken = sp.getString(KEY_USER_TOKEN, null);
        sp.edit().remove(KEY_USER_TOKEN).commit();
        AgooRegistrar.unbindUser(context, userToken);
    }

    public static String getAppKey(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(KEY_APP_KEY, null);
    }

    public static String getAppSecret(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(KEY_APP_SECRET, null);
    }

    public static String getTtid(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(KEY_TTID, null);
    }

    /**
     * 绑定用户后服务端下发的 push_user_token，用于解密加密的消息体。
     */
    public static String getPushUserToken(Context context) {
        // Read through PushUtils rather than from this class's preferences file.
        return PushUtils.getPushUserToken(context);
    }
}
