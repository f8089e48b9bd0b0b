/*
 * A bottom navigation bar for a web view with back, forward and refresh controls. Back and forward
 * start disabled and are enabled from the web view's history in resetState and updateNavState. The
 * refresh control shows a spinning loading icon from startLoading until resetState puts the
 * refresh icon back.
 */
package com.taobao.taoban.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.taobao.windvane.view.AbstractNaviBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.taobao.taoban.R;
import com.taobao.taoban.ui.widget.RotateAnimationView;

/**
 * {@link TBWebNaviBar}定义了webview的导航条，该导航条包括<br/>
 * <ul>
 * <li>forward</li>
 * <li>back</li>
 * <li>reload</li>
 * </ul>
 */
@SuppressLint("ViewConstructor")
public class TBWebNaviBar extends AbstractNaviBar {
    protected Context context;
    RotateAnimationView refreshView = null;
    private View forwardButton = null;
    private View backButton = null;

    /**
     * Must be non-null: resetState and updateNavState query it without a check.
     */
    protected WebView webView;

    public TBWebNaviBar(Context context, WebView webview) {
        super(context);
        webView = webview;
        initViews(context);
    }

    protected void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.web_navi_bar, this);
        setBackgroundResource(R.color.white);
        setClickable(true);

        backButton = findViewById(R.id.h5_back);
        // Both history buttons stay disabled until the bar's state is first synced with the web
        // view.
        backButton.setEnabled(false);
        backButton.setOnClickListener(new GoBackClickListener(this));

        forwardButton = (ImageView) findViewById(R.id.h5_advance);
        forwardButton.setEnabled(false);
        forwardButton.setOnClickListener(new GoForwardClickListener(this));

        refreshView = (RotateAnimationView) findViewById(R.id.h5_refresh);
        // Clicks on the three controls go to listener classes bound to this bar.
        refreshView.setOnClickListener(new ReloadClickListener(this));
    }

    @Override
    public void resetState() {
        if (forwardButton != null) {
            forwardButton.setEnabled(webView.canGoForward());
        }
        if (backButton != null) {
            backButton.setEnabled(webView.canGoBack());
        }

        if (refreshView != null) {
            refreshView.setImageResource(R.drawable.h5_refresh);
            refreshView.stopSpinning();
        }
    }

    @Override
    public void startLoading() {
        if (refreshView != null) {
            refreshView.setImageResource(R.drawable.icon_loading_orange);
            refreshView.startSpinning();
        }
    }

    @Override
    public void stopLoading() {
    }

    /**
     * Does the same button sync as resetState but leaves the refresh icon alone.
     */
    public void updateNavState() {
        if (forwardButton != null) {
            forwardButton.setEnabled(webView.canGoForward());
        }
        if (backButton != null) {
            backButton.setEnabled(webView.canGoBack());
        }

    }
}
