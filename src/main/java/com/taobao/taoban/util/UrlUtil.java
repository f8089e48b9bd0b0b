/*
 * Checks URL shape and strips an image size suffix from URLs.
 */
package com.taobao.taoban.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

    public static Boolean isHttpUrl(String url) {
        String regex = "[a-zA-z]+://[^\\s]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    private static Pattern sizeSuffixPattern = Pattern
            .compile("_((\\d{1,7}x\\d{1,7}((Q|q)\\d{2})*)|((Q|q)\\d{2}))\\.((jpg)|(png)|(gif))");

    /**
     * Removes the first matched suffix text wherever it occurs; "a.jpg_60x60.jpg" becomes "a.jpg".
     */
    public static String removeSizeSuffix(String imageUrl) {
        if (!StringUtil.isEmpty(imageUrl)) {
            Matcher matcher = sizeSuffixPattern.matcher(imageUrl);
            if (matcher.find()) {
                String group = matcher.group();
                imageUrl = imageUrl.replace(group, "");
            }
        }
        return imageUrl;
    }
}
