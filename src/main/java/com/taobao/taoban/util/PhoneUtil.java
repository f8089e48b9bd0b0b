/*
 * Validates phone-number text and opens the system dialer. dialPhone uses isTelUri to turn the
 * input into a lowercase tel: URI. It rejects a URI with nothing after the prefix by showing a
 * toast, and otherwise starts an ACTION_DIAL intent.
 */
package com.taobao.taoban.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {

    public static Boolean isLandlinePhone(String phone) {
        // Matches 0 plus 2–3 area digits, a hyphen, then 7–8 digits; "010-12345678" matches,
        // "01012345678" does not.
        String regex = "0\\d{2,3}-\\d{7,8}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static Boolean isMobilePhone(String phone) {
        // Requires exactly 11 digits starting 13x, 15x other than 154, 180 or 185–189.
        String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static Boolean isTelUri(String phone) {
        // The length must exceed 4, so a bare "tel:" returns false.
        if (phone != null && phone.length() > 4
                && "tel:".equalsIgnoreCase(phone.substring(0, 4))) {
            return true;
        }
        return false;
    }

    public static void dialPhone(Context context, String phone) {
        if (!isTelUri(phone)) {
            phone = "tel:" + phone;
        } else if (phone != null && phone.length() > 4) {
            // Rewrites the prefix in any case to lowercase, e.g. "TEL:123" becomes "tel:123".
            phone = "tel:" + phone.substring(4, phone.length());
        }
        // An empty input has become exactly "tel:" at this point and is rejected here.
        if (phone == null || phone.length() <= 4) {
            ViewUtil.showToast(context, "输入电话号码格式非法。" + phone);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
        Log.i("PhoneUtil.sendPhoneCall() ", phone);
        context.startActivity(intent);
    }

}
