/*
 * Posts a status-bar notification built from the given texts that opens the supplied Intent when
 * tapped; one lazily created instance serves callers.
 */
package com.taobao.taoban.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.util.Logger;

public class SendMessageManager {
    private static SendMessageManager instance;

    private SendMessageManager() {

    }

    public static SendMessageManager getInstance() {
        if (instance == null) {
            instance = new SendMessageManager();
        }
        return instance;
    }

    public void sendSystemNotification(String tickerText, String title, String message, int id, Intent intent) {
        Context context = TaobanApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon_taoban;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        // The notification disappears once tapped. Only the default sound is requested, with no
        // vibration or light defaults.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Request code 0 and no flags mean notifications with equal Intents share one
        // PendingIntent and keep the extras of the first.
        notification.setLatestEventInfo(context, title, message, PendingIntent.getActivity(context, 0, intent, 0));

        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(id, notification);
        Logger.debug("SendMessageManager", "sendSystemNotification by ID = " + id);
    }
}
