/*
 * After the usual HybridActivity setup, this logs a statistics event for the visit. For pages
 * opened from a push, it records the "url" query parameter of the intent data, falling back to the
 * URL extra when there is no data. Otherwise it records the URL extra.
 */
package com.taobao.taoban.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.statistic.TBS;

public class ActivityDetailActivity extends HybridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        if (intent.getBooleanExtra("isFromPush", false)) {
            Uri data = intent.getData();
            String uri = data != null ? data.getQueryParameter("url") : url;
            TBS.d.a("push恢复:" + uri);
        } else {
            TBS.d.a("活动访问:" + url);
        }
    }
}
