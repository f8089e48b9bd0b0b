package com.taobao.taoban.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.taobao.taoban.TaobanApplication;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public final class ViewJumpUtil {

    public static Intent buildJumpIntent(String viewName, Map<String, String> params) {
        Intent defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("snstaoban://app.view/homepage.do"));
        if (StringUtil.isBlank(viewName)) {
            return defaultIntent;
        }
        StringBuilder uri = new StringBuilder();
        uri.append("snstaoban").append("://");
        uri.append("app.view").append("/");
        uri.append(viewName.toLowerCase()).append(".do?");

        if (CollectionUtil.isNotEmpty(params)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Blank values are skipped entirely; keys are appended as they are, while values
                // are URL-encoded.
                if (StringUtil.isNotBlank(entry.getValue())) {
                    uri.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
                }
            }
        }
        Logger.info("ViewJumpUtil", "jump url :" + uri.toString());
        Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        // Marks the intent as coming from a push; the homepage fallback does not carry this extra.
        actionIntent.putExtra("isFromPush", true);

        if (canResolveIntent(actionIntent)) {
            return actionIntent;
        }
        return defaultIntent;
    }

    public static boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> list = TaobanApplication.getContext().getPackageManager()
                .queryIntentActivities(intent, 1);
        return CollectionUtil.isNotEmpty(list);
    }
}
