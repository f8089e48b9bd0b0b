package org.android.agoo.c;

import android.content.Context;

import com.taobao.statistic.f;

/**
 * Stand-in for the agoo push SDK's message-event recorder (obfuscated org.android.agoo.c.e),
 * which the SDK does not ship here. Notification clicks/dismissals and undecodable messages are
 * committed as custom statistics events on the same "agoo" page and event id the in-tree
 * MsgCenter uses (android.taobao.push.MsgCenter.PUSH_EVENT_PAGE / PUSH_EVENT_ID).
 */
public class e {

    private static final String PAGE = "agoo";
    private static final int EVENT_ID = 20005;

    /** A user action on a shown message: "click" or "dismiss". */
    public static void a(Context context, String messageId, String action) {
        f.a(PAGE, EVENT_ID, messageId, action);
    }

    /** A message whose encrypted body could not be decoded. */
    public static void b(Context context, String messageId, String body) {
        f.a(PAGE, EVENT_ID, messageId, "decode_failed");
    }
}
