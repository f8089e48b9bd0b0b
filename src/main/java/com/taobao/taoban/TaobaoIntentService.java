/*
 * Handles push callbacks from the base intent service. It logs registration, registers again when
 * the error is "ERROR_NEED_REGISTER", and turns each user message into a system notification. The
 * message body is parsed as JSON into a PushMessage, and id and type are taken from intent extras.
 * The notification carries a jump intent built from the message's page and params.
 */
package com.taobao.taoban;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.agoo.TaobaoNotificationBaseIntentService;
import com.taobao.taoban.manager.PushManager;
import com.taobao.taoban.manager.SendMessageManager;
import com.taobao.taoban.model.PushMessage;
import com.taobao.taoban.util.ViewJumpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 应用Callback实现
 * 
 */
public class TaobaoIntentService extends TaobaoNotificationBaseIntentService {

	/**
	 * 注册成功
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("TaobaoIntentService", "onRegistered()[" + registrationId + "]");
	}

	/**
	 * 注销成功
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	/**
	 * 注册，逆注册各种错误在这个地方返回
	 */
	@Override
	protected void onError(Context context, String errorCode) {
		// TextUtils.equals accepts a null errorCode without throwing.
		if (TextUtils.equals(errorCode, "ERROR_NEED_REGISTER")) {
			PushManager.getInstance().register();
		}
		Log.d("TaobaoIntentService", "onError()[" + errorCode + "]");
	}

	/**
	 * 用户消息
	 */
	@Override
	protected void onUserMessage(Context context, Intent intent) {
		Log.d("TaobaoIntentService", "onUserMessage()[" + intent.toString() + "]");
		String body = intent.getStringExtra("body");
		String source = intent.getStringExtra("message_source");
		String messageId = intent.getStringExtra("id");
		String type = intent.getStringExtra("type");
		Log.d("TaobaoIntentService", "onMessage():[" + body + "]Channel:" + source);
		// A missing or empty body is ignored and no notification is sent.
		if (!TextUtils.isEmpty(body)) {
			PushMessage pushMessage = new PushMessage();
			try {
				pushMessage.initFromJson(new JSONObject(body));
				// Set after initFromJson, so the intent extras override any id or type parsed from
				// the body.
				pushMessage.id = messageId;
				pushMessage.type = type;
				// The title is passed as the first two arguments. The id's hashCode is the
				// notification number, so the same message id always gives the same number.
				SendMessageManager.getInstance().sendSystemNotification(pushMessage.title, pushMessage.title,
						pushMessage.msg, pushMessage.id.hashCode(),
						ViewJumpUtil.buildJumpIntent(pushMessage.page, pushMessage.params));
			} catch (JSONException e) {
				// Only JSON errors are caught; a malformed body is logged and dropped.
				Log.e("TaobaoIntentService", "invalid push message : " + body);
			}
		}
	}
}
