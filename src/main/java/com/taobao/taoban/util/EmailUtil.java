/*
 * Shares HTML text through a chooser of sending apps, and checks email address syntax with a
 * regular expression.
 */
package com.taobao.taoban.util;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailUtil {
    private static String tag = "EmailUtil";

    public static void sendEmail(String title, Context context, String emailContent) {

        Intent i = new Intent(Intent.ACTION_SEND);

        Log.i("html", emailContent);

        // The HTML is converted to styled text first, so the extra carries formatted text rather
        // than the raw HTML string.
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailContent));

        i.putExtra(Intent.EXTRA_SUBJECT, title);

        i.setType("text/html");

        context.startActivity(Intent.createChooser(i, "请选择邮件发送软件:"));

    }

    public static Boolean isValidEmail(String email) {
        if (StringUtil.isBlank(email)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        }
    }
}
