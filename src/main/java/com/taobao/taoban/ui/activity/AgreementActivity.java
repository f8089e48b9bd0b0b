/*
 * Shows a bundled HTML agreement page in a WebView and closes with a slide-down animation.
 * onCreate must build the views before loading, because loadAgreement uses the webView field that
 * initViews sets. The nav-bar back arrow and the system back key both go through closePage and log
 * the same "返回" button event.
 */
package com.taobao.taoban.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadAgreement();
    }

    private void initViews() {
        setContentView(R.layout.agreement);
        webView = (WebView) findViewById(R.id.webview_agreement);
        // The background is a semi-transparent dark grey: alpha 120 of 255, with 25 for each of
        // red, green and blue.
        webView.setBackgroundColor(Color.argb(120, 25, 25, 25));
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new AgreementWebViewClient(this));

        findViewById(R.id.nav_bar_back).setOnClickListener(this);
    }

    private void loadAgreement() {
        webView.loadUrl("file:///android_asset/template/agreement/agreement.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_bar_back:
                closePage();
                TBS.d.a(CT.Button, "返回");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closePage();
        TBS.d.a(CT.Button, "返回");
    }

    private void closePage() {
        finish();
        // finish() here is BaseActivity's, which already sets a push-left/right transition. This
        // later call replaces it with the fade and slide-to-bottom pair.
        overridePendingTransition(R.anim.fade_int_a_little, R.anim.slide_out_to_bottom);
    }

}
