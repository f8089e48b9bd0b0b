/*
 * Shows one centred TextView built in code, with the app label from the package manager on the
 * first line and TaobanApplication.versionName on the second; no layout resource is used.
 */
package com.taobao.taoban.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.taoban.TaobanApplication;

/**
 * 关于淘伴: 显示应用名称和版本号
 */
public class AboutTaobanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView aboutView = new TextView(this);
        aboutView.setGravity(Gravity.CENTER);
        aboutView.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n"
                + TaobanApplication.versionName);
        setContentView(aboutView);
    }
}
