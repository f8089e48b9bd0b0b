/*
 * Turns incoming push messages into system notifications and handles what the user does with them.
 * onMessage drops messages without an id and may replace an encrypted body. Messages not flagged
 * for notification go to onUserMessage; the rest are parsed as JSON and posted by
 * showNotification. The tap and dismiss PendingIntents carry "message_readed" or "message_deleted"
 * commands, which onUserCommand handles. For both, onUserCommand reports the status to the server,
 * records the event and broadcasts it inside the app; a tap also opens the message URL or the
 * app's launch activity.
 */
package com.taobao.agoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import java.util.Random;

import org.android.agoo.client.AgooSettings;
import org.android.agoo.client.BaseIntentService;
import org.android.agoo.client.IntentHelper;
import org.android.agoo.e.g;
import org.android.agoo.net.mtop.MtopRequest;
import org.android.agoo.net.mtop.MtopSyncClientV3;
import org.json.JSONObject;

/**
 * 应用收到Push消息的服务回调
 */
public abstract class TaobaoNotificationBaseIntentService extends BaseIntentService{
	
	/**
	 * Shared by all instances; it supplies a fresh notification id for each message.
	 */
	private static Random random = new Random();

    @Override
    protected final Class<?> getAgooService() {
    	return PushService.class;
    }
    
	 @Override
    protected final void onUserCommand(Context context, Intent intent) {
	    String command = intent.getStringExtra("command");
		// Intents without a command, or with an unknown command, are ignored.
		if(TextUtils.isEmpty(command)) return;
		if(TextUtils.equals(command, "message_deleted")){
			//消息删除
			String messageId = intent.getStringExtra("id");
			String taskId = intent.getStringExtra("task_id");
			org.android.agoo.c.e.a(context, messageId, "dismiss");
			// A dismissal is reported and broadcast, but no activity is started.
			this.reportMessageStatus(context, messageId, taskId, "9");
			this.sendClickBroadcast(context, intent.getExtras(), "dismiss");
            TaoLog.Logd("NotificationBaseIntentService", "notification--deleted" + "[messageId:" + messageId + "]");
		}else if(TextUtils.equals(command, "message_readed")){
			String messageId = intent.getStringExtra("id");
			String taskId = intent.getStringExtra("task_id");
            TaoLog.Logd("NotificationBaseIntentService", "notification--read" + "[messageId:" + messageId + "]");
			this.reportMessageStatus(context, messageId, taskId, "8");
			org.android.agoo.c.e.a(context, messageId, "click");
			this.sendClickBroadcast(context, intent.getExtras(), "click");
			// The target is the message_uri restricted to this package when one is present and
			// parses; otherwise it is the app's launch intent.
			Intent msgIntent = new Intent();
			String url = intent.getStringExtra("message_uri");
			if(!TextUtils.isEmpty(url)){
				TaoLog.Logd("NotificationBaseIntentService", "notification--" + "[url:" + url + "]");
				try{
				    msgIntent.setData(Uri.parse(url));
				    msgIntent.setPackage(context.getPackageName());
				}catch(Exception ex){
					msgIntent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				}
			}else{
				msgIntent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			}
			// Needed because the activity is started from a service, not from an activity context.
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
			    startActivity(msgIntent);
			} catch (Exception e) {
			    TaoLog.Loge("NotificationBaseIntentService", "startActivity " + e);
			}
		}
    }
	
	/**
	 * 收到通知行为的广播
	 * @param clickMessageType
	 * @param context
	 * @param data
	 */
    private void sendClickBroadcast(Context context, Bundle data, String clickMessageType){
        Intent intent = new Intent();
        // The action is built from the package name and delivery is restricted to this package, so
        // only the app's own receivers get it.
        intent.setAction(context.getPackageName() + ".intent.action.NOTFIY_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("click_message_type", clickMessageType);
        // The message extras are added after the type, so a "click_message_type" key in data would
        // replace the value set above.
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }

	/**
	 * 收到通知意图
	 * @param intent
	 */
	@Override
	protected final void onMessage(Context context, Intent intent){
		String msgId = intent.getStringExtra("id");
		// Messages without an id are dropped silently.
		if(TextUtils.isEmpty(msgId)) return;
		String body = intent.getStringExtra("body");
		String encrypted = intent.getStringExtra("encrypted");
		// When encrypted is "10", the body is run through g.a with the push user token and 1. An
		// empty result drops the message, and a non-empty one is written back into the intent.
		if(TextUtils.equals("10", encrypted)){
			body = g.a(TaobaoRegister.getPushUserToken(context), body, 1);
			if(TextUtils.isEmpty(body)){
				org.android.agoo.c.e.b(context, msgId, body);
				return;
			}
			intent.putExtra("body", body);
		}
		// Checked separately from "10"; here g.a gets 2.
		if(TextUtils.equals("11", encrypted)){
			body = g.a(TaobaoRegister.getPushUserToken(context), body, 2);
			if(TextUtils.isEmpty(body)){
				org.android.agoo.c.e.b(context, msgId, body);
				return;
			}
			intent.putExtra("body", body);
		}
		
		String isShowNotify = intent.getStringExtra("notify");
		// A missing notify flag or "-1" means no notification; the intent, with any replaced body,
		// goes straight to the subclass.
		if(TextUtils.isEmpty(isShowNotify) || TextUtils.equals(isShowNotify, "-1")){
			onUserMessage(context, intent);
			return;
		}
		
		Bundle extras = new Bundle();
		extras.putString("id", msgId);
		// Read again from the intent so that the replaced body is used.
		String body2 = intent.getStringExtra("body");
		String taskId = intent.getStringExtra("task_id");
		if(!TextUtils.isEmpty(taskId)){
			extras.putString("task_id", taskId);
		}
		if(!TextUtils.isEmpty(body2)){
			extras.putString("body", body2);
			String title = null;
			String text = null;
			String tickerText = null;
			//提取标题，内容等
			JSONObject oj = null;
			// The body must be a JSON object with a non-empty "title". Bad JSON or a missing title
			// leaves title empty, and the method returns without a notification.
			try{
				oj = new JSONObject(body2);
				title = oj.getString("title");
			}catch(Exception e){}
			if(TextUtils.isEmpty(title)){
				//没有title
				return;
			}
			try{
				tickerText = oj.getString("ticker");
			}catch(Exception e){}
			// Ticker and text fall back to the title, so {"title":"Sale"} shows "Sale" for all
			// three.
			if(TextUtils.isEmpty(tickerText)){
				tickerText = title;
			}
			try{
				text = oj.getString("text");
			}catch(Exception e){}
			if(TextUtils.isEmpty(text)){
				text = title;
			}
			
			String url = null;
			try{
				url = oj.getString("url");
				if(!TextUtils.isEmpty(url)){
					// Stored only when non-empty; onUserCommand reads it back as message_uri when
					// the notification is tapped.
					extras.putString("message_uri", url);
				}
			}catch(Exception e){}
			
			// Stays -1 when "sound" is missing or not an integer, and -1 turns sound off for this
			// message; any other value allows sound if the preference does.
			int soundFlag = -1;
			try{
				soundFlag = oj.getInt("sound");
			}catch(Exception e){}
			
			//到此准备工作完毕，开始显示通知
			this.showNotification(context, extras, tickerText, title, text, soundFlag);
		}
	}
	
	/**
	 * 显示并管理通知栏
	 * @param tickerText   显示在状态栏的通知信息
	 * @param contentTitle 通知标题
	 * @param contentText  通知内容
	 */
	private final void showNotification(Context context, Bundle extras, String tickerText,
			String contentTitle, String contentText, int soundFlag){
		// A random id per message keeps new notifications from replacing earlier ones. The tap and
		// delete intents use id+1 and id+2 as request codes, so their PendingIntents stay separate
		// even though their actions match.
		int nofityId = random.nextInt();
		// MODE_MULTI_PROCESS makes the preferences be read again, so values written by another
		// process are picked up.
		SharedPreferences prefs = context.getSharedPreferences("taobao_app_store",
				Context.MODE_MULTI_PROCESS);
		Intent readedIntent = new Intent();
		String action = IntentHelper.getAgooCommand(context);
		readedIntent.setAction(action);
		readedIntent.setPackage(context.getPackageName());
		readedIntent.putExtra("command", "message_readed");
		readedIntent.putExtras(extras);
		PendingIntent readedPendingIntent = PendingIntent.getBroadcast(context, nofityId + 1, readedIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		Intent deletedIntent = new Intent();
		deletedIntent.setAction(action);
		deletedIntent.setPackage(context.getPackageName());
		deletedIntent.putExtras(extras);
		deletedIntent.putExtra("command", "message_deleted");
		PendingIntent deletedPendingIntent = PendingIntent.getBroadcast(context, nofityId + 2, deletedIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(context);
		//图标资源ID,默认使用app icon
		int iconId = prefs.getInt("app_notification_icon", -1);
		// A missing preference (-1) means the app's own icon is used.
		if(iconId < 0){
			try {
			    PackageManager packageManager = context.getPackageManager();
			    ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
			    iconId = applicationInfo.icon;
			}catch (Exception e){}
		}
		if(iconId < 0){
		    // Without an icon no notification is posted at all.
		    TaoLog.Loge("NotificationBaseIntentService", "cann't find icon ic_launcher which is also used for notification.");
		    return;
		}
		localBuilder.setContentIntent(readedPendingIntent)
		.setDeleteIntent(deletedPendingIntent)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setTicker(tickerText)
		.setSmallIcon(iconId)
		.setAutoCancel(true);//清除通知图标;
		//设置通知振动
		int defaults = 0;
		// Vibration defaults on. Sound needs both the preference and a soundFlag other than -1:
		// with both preferences unset and "sound":0 the defaults are vibrate|sound, and with no
		// "sound" key they are vibrate only.
		if(prefs.getBoolean("app_notification_vibrate", true)){
			defaults = Notification.DEFAULT_VIBRATE;
		}
		if(prefs.getBoolean("app_notification_sound", true)){
			if(soundFlag != -1){
				defaults |= Notification.DEFAULT_SOUND;
			}
		}
		localBuilder.setDefaults(defaults);
		Notification notification = localBuilder.getNotification();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(nofityId, notification);
	}
	
	/**
     * 上报消息处理状态
     * @param context       上下文
     * @param messageId     消息ID，必填
     * @param taskId        任务ID
     * @param mesgStatus    消息状态，"8"表示点击，"9"表示删除
     */
    private void reportMessageStatus(Context context, String messageId, String taskId, String mesgStatus) {
        // Each guard below logs and returns without sending anything: a message id, app key and
        // ttid are required, a secret unless security mode is on, and a registered device.
        if (TextUtils.isEmpty(messageId)) {
            TaoLog.Logd("NotificationBaseIntentService", "messageId == null");
            return;
        }
        String appKey = TaobaoRegister.getAppKey(context);
        String ttid = TaobaoRegister.getTtid(context);
        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(ttid)){
        	TaoLog.Logd("NotificationBaseIntentService", "appkey or ttId == null");
        	return;
        }
        String secret = TaobaoRegister.getAppSecret(context);
        if (TextUtils.isEmpty(secret) && !AgooSettings.isAgooSoSecurityMode(context)) {
            TaoLog.Logd("NotificationBaseIntentService", "appSecret== null");
            return;
        }
        if(!TaobaoRegister.isRegistered(context)){
        	TaoLog.Logd("NotificationBaseIntentService", "deviceToken == null");
        	return;
        }
        // The request carries the registration id as device id, the ttid, the optional taskId, the
        // message id and the status code.
        MtopRequest request = new MtopRequest();
        request.setApi("mtop.push.msg.report");
        request.setV("1.0");
        request.setDeviceId(TaobaoRegister.getRegistrationId(context));
        request.setTtId(ttid);
        if (!TextUtils.isEmpty(taskId)) {
            request.putParams("taskId", taskId);
        }
        request.putParams("messageId", messageId);
        request.putParams("mesgStatus", mesgStatus);
        MtopSyncClientV3 httpSyncClient = new MtopSyncClientV3();
        httpSyncClient.setDefaultAppkey(appKey);
        httpSyncClient.setDefaultAppSecret(secret);
        httpSyncClient.setBaseUrl(AgooSettings.getPullUrl(context));
        // The response is not examined, so a failed report goes unnoticed here.
        httpSyncClient.getV3(context, request);
    }
    
    /**
     * Receives messages that are not flagged for a notification, with any replaced body already in
     * the intent.
     */
    abstract protected void onUserMessage(Context context, Intent commandMessage);

    @Override
    abstract protected void onError(Context arg0, String arg1);

    @Override
    abstract protected void onRegistered(Context context, String deviceToken);

    @Override
    abstract protected void onUnregistered(Context context,String arg1);

}
