/*
 * A hybrid web view that can replace its error page with caller-supplied HTML.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.taobao.windvane.webview.HybridWebView;
import android.util.AttributeSet;

import com.taobao.taoban.util.StringUtil;

/**
 * 封装WebBiew的数据回滚机制，当使用loadErrorPage的时候，需要设置ErrorData属性
 */
public class TBWebView extends HybridWebView{
    /**
     * Starts empty, so by default the error page is left as super draws it.
     */
    private String errorData="";

    public TBWebView(Context context) {
        super(context);
    }

    public TBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    
    @Override
    public void loadErrorPage() {
        // The default error page loads first, then non-blank errorData is loaded over it as UTF-8
        // HTML.
        super.loadErrorPage();
        if (StringUtil.isNotBlank(errorData)) {
            loadData(errorData, "text/html", "utf-8");
        }
    }
    
    public void setErrorData(String data) {
        errorData = data;
    }
}
