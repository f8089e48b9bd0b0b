/*
 * Default activity for hybrid pages. It reads the URL and data bytes that WapPlugin puts in the
 * launching intent, shows the base class's view controller as its content view, and loads that URL
 * into it. URL filtering uses a BaseUrlFilter with a null second argument, and intercepted URLs
 * are ignored.
 */
package android.taobao.windvane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.filter.BaseUrlFilter;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.filter.rule.URLInfo;
import android.view.ViewGroup;

/**
 * Hybrid默认跳转活动
 * 
 */
public class SimpleHybridActivity extends BaseHybridActivity{
    
    protected ViewGroup rootView;
       
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        // When DATA is absent, getByteArrayExtra returns null and that null is passed on to
        // loadUrl.
        byte[] data = intent.getByteArrayExtra("DATA");
        // mViewController is read only after super.onCreate, and the same object serves as both
        // the content view and the page loader.
        rootView = mViewController;
        setContentView(rootView);     
        mViewController.loadUrl(url,data);
        
    }
    
    @Override
    protected void onDestroy() {
        // Child views are detached before the base class's teardown runs.
        rootView.removeAllViews();
        super.onDestroy();
    }
    
    @Override
    protected UrlFilter createFilter() {
        return new BaseUrlFilter(this, null);
    }

    /**
     * Intercepted URLs are dropped here; a subclass can override this to act on them.
     */
    @Override
    public void onUrlIntercept(URLInfo urlInfo, int originType) {
    }

}
