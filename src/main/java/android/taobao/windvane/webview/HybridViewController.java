/*
 * Builds a RelativeLayout that holds an optional navigation bar and a HybridWebView, either plain
 * or wrapped in a pull-to-refresh view, and connects a WVJsBridge to that web view. The
 * constructors only record the context. The view tree is built later by initView, either through
 * init or on the first call to any load, getter or setter, each of which runs initView(null) with
 * default params while isInited is false. destroy removes the children, destroys the web view and
 * drops the context.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.api.HybridApiManager;
import android.taobao.windvane.jsbridge.api.WVWebUrl;
import android.taobao.windvane.view.AbstractNaviBar;
import android.taobao.windvane.view.WebNaviBar;
import android.taobao.windvane.view.pullrefresh.PullToRefreshBase;
import android.taobao.windvane.view.pullrefresh.PullToRefreshWebView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * <p> HybridViewContollor的作用:
 * <br/>1. 程序最顶层的容器布局(RelativeLayout).
 * <br/>2. 程序的导航控制器(NaviBar), 同Android的Action Bar.(可选)
 * <br/>3. 具体显示数据的容器(WebView).
 * 
 */
public class HybridViewController extends RelativeLayout {

	/**
	 * Created in initJsBridge. setUrlFilter and addWindVaneJsObjectMap register objects on it, so
	 * they depend on initView having run first.
	 */
	protected WVJsBridge mWindVane;
	public HybridWebView mWebView;
	public Context mContext;
	/**
	 * Stays false until the very end of initView, so the view tree and bridge are built only once.
	 */
	protected boolean isInited=false;

	public HybridViewController(Context context) {
		super(context);
		mContext = context;
	}

	public HybridViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HybridViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * 初始化UI
	 * @param params 包含多种属性设置
	 */
	public void init(ParamsParcelable params) {
		// After any lazy initialization this call does nothing, so params passed here are ignored
		// at that point.
		if (!isInited)
			initView(params);
	}
	
	protected void initView(ParamsParcelable params) {
		// Null falls back to a default ParamsParcelable, which is what every lazy initView(null)
		// call receives.
		if (params == null) {
			params = new ParamsParcelable();
		}
		/* 在这里创建容器样式 */
		RelativeLayout rl = null;
		ViewGroup content = null;
		if (params.isSupportPullRefresh()) {
			PullToRefreshWebView page = new PullToRefreshWebView(mContext, PullToRefreshBase.Mode.PULL_FROM_START,  
					PullToRefreshBase.AnimationStyle.FLIP);
			// In pull-to-refresh mode the web view is the one created by PullToRefreshWebView,
			// cast to HybridWebView rather than built here.
			mWebView = (HybridWebView) page.getRefreshableView();
			content = page;
		} else {
			rl = new RelativeLayout(mContext);
			content = rl;
			mWebView = new HybridWebView(mContext);
			rl.addView(mWebView, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		/* Web 导航条 */
		int naviBarId = -1;
		// naviBarId stays -1 when no bar is added.
		if (params.isNavBarEnabled()) {
			WebNaviBar nav = new WebNaviBar(mContext, mWebView);
			addView(nav);
			mWebView.setNaviBar(nav);
			naviBarId = nav.getId();
		}
		
		/* H5页面容器 */
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The content container is laid out above the view whose id is naviBarId.
		lp.addRule(RelativeLayout.ABOVE, naviBarId);
		addView(content, lp);
		
		/* 设置显示loading */
		if (params.isShowLoading()) {
			mWebView.enableShowLoading();
		}

		// 初始化JS Bridge
		initJsBridge(params);
		isInited=true;
	}
	
	protected void initJsBridge(ParamsParcelable params) {
		// The bridge is attached to the web view before any native APIs are registered on it.
		mWindVane = new WVJsBridge(mWebView);
		mWebView.setJsBridge(mWindVane);
		// 客户端API管理器
		if (params.isSupportNativeApi()) {
			// HybridApiManager is a shared instance, so this call hands it this controller's
			// context and bridge.
			HybridApiManager.getInstance().init(mContext, mWindVane);
		}
	}
	
	/**
	 * <p>加载VebVeiw的地址.</p>
	 * @param url 欲加载的URL
	 */
	public void loadUrl(String url) {
		if (!isInited) initView(null);
		mWebView.loadUrl(url);
	}
	
	/**
	 * <p>加载WebView的地址.</p>
	 * @param url 欲加载的URL
	 * @param postData POST数据
	 */
	public void loadUrl(String url, byte[] postData) {
		if (!isInited) initView(null);
		// Null or empty post data falls back to a plain loadUrl; for example, new byte[0] behaves
		// the same as loadUrl(url).
		if (postData != null && postData.length != 0) {
			mWebView.postUrl(url, postData);
		} else {
			mWebView.loadUrl(url);
		}
	}
	
	/**
	 * 获得弹性布局的Webview
	 * @return WebView
	 */
	public WebView getWebview() {
		if (!isInited) initView(null);
		return mWebView;
	}
	
	public void setErrorView(View view) {
		if (!isInited) initView(null);
		mWebView.setErrorView(view);
	}
	
	public void setLoadingView(View view) {
		if (!isInited) initView(null);
		mWebView.setLoadingView(view);
	}
	
	/**
	 * <p>设置定制的NaviBar.</p>
	 * @param nav
	 */
	public void setNaviBar(AbstractNaviBar nav) {
		if (!isInited) initView(null);
		// The custom bar is added with no layout rule, alongside any WebNaviBar that initView
		// already added.
		addView(nav);
		mWebView.setNaviBar(nav);
	}
	
	/**
	 * <p>设置WVUrl过滤器.</p>
	 * @param urlFilter 过滤器对象
	 */
	public void setUrlFilter(UrlFilter urlFilter) {
		if (!isInited) initView(null);
		mWebView.setUrlFilter(urlFilter);
		// Besides filtering in the web view, the filter is exposed to page scripts through the
		// bridge under the name WVWebUrl.
		mWindVane.addJsObject("WVWebUrl", new WVWebUrl(urlFilter));
	}
	
	/**
	 * <p>添加自定义Js对象, 在JS端调用的时候直接使用键值调用即可.</p>
	 * @param key JS端调用的对象值.
	 * @param value 处理对象
	 */
	public void addWindVaneJsObjectMap(String key, Object value) {
		if (!isInited) initView(null);
		mWindVane.addJsObject(key, value);
	}
	
	/**
	 * <p>销毁容器.</p>
	 */
	public void destroy() {
		// Only an initialized controller has views and a web view to release. The context is
		// cleared in either case.
		if (isInited) {
			this.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		mContext = null;
	}
}
