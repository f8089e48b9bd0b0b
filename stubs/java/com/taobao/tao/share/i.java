/*
 * Stands in for the maker's share library (com.taobao.tao.share, obfuscated class i), which no
 * registry serves. Only the members the app calls: the singleton a() and a(activity, title, text,
 * url, imageUrl), which hands the text and link to Android's share chooser. The image is not
 * attached (a plain-text share); its url is kept in the intent as an extra.
 */
package com.taobao.tao.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class i {

    private static i instance;

    public static synchronized i a() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    public void a(Activity activity, String title, String text, String url, String imageUrl) {
        if (activity == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (url != null && url.length() > 0) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (imageUrl != null && imageUrl.length() > 0) {
            send.putExtra("imageUrl", imageUrl);
        }
        try {
            activity.startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            // no app can share text on this device
        }
    }
}
