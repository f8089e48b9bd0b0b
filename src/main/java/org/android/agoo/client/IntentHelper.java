/*
 * Derives an intent action unique to each app from its package name, e.g. package a.b gives
 * a.b.intent.action.COMMAND.
 */
package org.android.agoo.client;

import android.content.Context;

/**
 * 推送通道内部 Intent 的 action
 */
public class IntentHelper {

    /**
     * 通知栏点击/删除等用户操作回传给应用 IntentService 的 action，按包名区分
     */
    public static String getAgooCommand(Context context) {
        return context.getPackageName() + ".intent.action.COMMAND";
    }
}
