/*
 * Abstract LinearLayout for a navigation bar that follows page loading through three callbacks.
 * startLoading is called when a load begins, stopLoading when it is halted, and resetState once it
 * finishes.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * WebView导航条的基类，由HybridWebView在页面加载过程中通知状态
 */
public abstract class AbstractNaviBar extends LinearLayout {

    public AbstractNaviBar(Context context) {
        super(context);
    }

    /**
     * 页面加载完成后重置导航按钮的状态
     */
    public abstract void resetState();

    /**
     * 页面开始加载
     */
    public abstract void startLoading();

    /**
     * 页面停止加载
     */
    public abstract void stopLoading();
}
