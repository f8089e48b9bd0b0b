/*
 * Hosts a hybrid web view in a relative layout with a title bar, an optional bottom navigation
 * bar, a drop-down menu of trend tabs and a sale-promotion banner. initView builds everything from
 * the ParamsParcelable it receives, and a TrendParams also supplies the tab list, the selected tab
 * and the title. Registered as listener of a TBUrlFilter, it handles intercepted URLs: code 100
 * with an item id starts a background fetch, and the result fills the banner through
 * setSalePromotion. Clicks are handled by small listener classes built with this controller.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.taobao.windvane.filter.TBUrlFilter;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.filter.UrlFilterListener;
import android.taobao.windvane.filter.rule.URLInfo;
import android.taobao.windvane.view.pullrefresh.PullToRefreshBase;
import android.taobao.windvane.view.pullrefresh.PullToRefreshWebView;
import android.taobao.windvane.webview.HybridViewController;
import android.taobao.windvane.webview.HybridWebView;
import android.taobao.windvane.webview.ParamsParcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.manager.AitaoItemApi;
import com.taobao.taoban.aitao.model.AitaoItemExtendInfo;
import com.taobao.taoban.model.TrendType;
import com.taobao.taoban.ui.activity.TrendParams;
import com.taobao.taoban.util.StringUtil;

public class TBHybridViewController extends HybridViewController implements
		UrlFilterListener {
	static final String TAG = TBHybridViewController.class.getSimpleName();
	TBWebNaviBar naviBar;

	PopupWindow popupWindow;

	/**
	 * Set only when initView receives a TrendParams; otherwise this stays null and tabIndex stays
	 * 0.
	 */
	private TrendType[] trendTypes;
	private int tabIndex;

	TextView titleView;
	TextView currentTabView;
	UrlFilter urlFilter;

	String currentUrl;
	private String title;
	
	/**
	 * Created in initView, so setSalePromotion must not be called before initView has run.
	 */
	View salePromotionView;
	private TextView salePromotionText;

	public TBHybridViewController(Context context) {
		super(context);
	}

	public TBHybridViewController(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public TBHybridViewController(Context context, AttributeSet attributeSet,
			int i) {
		super(context, attributeSet, i);
	}
	
	public void setSalePromotion(String promotionText){
		//show, if text is not empty, Gone otherwise
		if(StringUtil.isNullOrEmptyText(promotionText)){
			salePromotionView.setVisibility(View.GONE);
		} else{
			salePromotionText.setText(promotionText);
			salePromotionView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView(ParamsParcelable paramsParcelable) {
		// A null argument is replaced by default parameters. Other parameter types leave the tab
		// list, tab index and title unset.
		if (paramsParcelable == null) {
			paramsParcelable = new ParamsParcelable();
		} else if(paramsParcelable instanceof TrendParams){
			TrendParams  params = (TrendParams)paramsParcelable;
			this.trendTypes = params.getTrendTypes();
			this.tabIndex = params.getPosition();
			this.title = params.getKeyword();
		}
		
		View webViewHolder;
		//init web view
		if (paramsParcelable.isSupportPullRefresh()) {
			PullToRefreshWebView pullWebView = new PullToRefreshWebView(mContext, PullToRefreshBase.Mode.PULL_FROM_START,
					PullToRefreshBase.AnimationStyle.FLIP);
			mWebView = (HybridWebView) pullWebView.getRefreshableView();
			webViewHolder = pullWebView;
		} else {
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			mWebView = new HybridWebView(mContext);
			webViewHolder = relativeLayout;
			relativeLayout.addView(mWebView, new RelativeLayout.LayoutParams(
					-1, -1));
		}
		// The client, download listener and JS bridge are installed before the web view is added
		// to the layout.
		configureWebView(mWebView, paramsParcelable);
		
		//add web view
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(-1, -1);
		Resources resources = getResources();
		if(resources != null){
			// The margins leave room for the title bar above and the navigation bar below. The
			// bottom margin is applied even when the navigation bar is disabled.
			webViewParams.topMargin = resources.getDimensionPixelSize(R.dimen.action_bar_height);
			webViewParams.bottomMargin =  resources.getDimensionPixelSize(R.dimen.webview_navi_bar);
		}
		addView(webViewHolder, webViewParams);
		
		//add navi bar
		if (paramsParcelable.isNavBarEnabled()) {
			// The bar is pinned to the bottom, sized by the navigation bar dimension, and
			// registered with the web view through setNaviBar.
			naviBar = new TBWebNaviBar(mContext, mWebView);
			RelativeLayout.LayoutParams naviParams = new RelativeLayout.LayoutParams(
					-1, resources != null ? resources.getDimensionPixelSize(R.dimen.webview_navi_bar) : ViewGroup.LayoutParams.WRAP_CONTENT);
			naviParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(naviBar, naviParams);
			mWebView.setNaviBar(naviBar);
		}
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		//add title view
		inflater.inflate(R.layout.web_title_bar, this, true);
		//close button
		View closeView = findViewById(R.id.h5_close);
		closeView.setOnClickListener(new CloseClickListener(this));

		// The title is shown only when it is non-empty; an empty title is stored as null.
		if(!StringUtil.isNullOrEmptyText(title)){
		    titleView = (TextView) findViewById(R.id.h5_title);
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else{
			this.title = null;
		}
		
		//current tab index
		if(trendTypes != null && tabIndex < trendTypes.length && trendTypes[tabIndex] != null){
			currentTabView = (TextView) findViewById(R.id.current_tab);
			currentTabView.setText(trendTypes[tabIndex].displayName);
			currentTabView.setOnClickListener(new CategoryClickListener(this));
			currentTabView.setVisibility(View.VISIBLE);
		}
		
		//add sale promotion view
		inflater.inflate(R.layout.sale_promotion, this, true);
		this.salePromotionView = findViewById(R.id.sale_promotion);
		this.salePromotionView.setVisibility(View.GONE);
		salePromotionText = (TextView) findViewById(R.id.sale_promotion_text);
		View promotionClose = findViewById(R.id.sale_promotion_close);
		promotionClose.setOnClickListener(new RemoveViewClickListener(this));
		
		//category menu
		buildTabPopup();
		// Marks the controller initialized only after every view and the URL filter exist.
		this.urlFilter = new TBUrlFilter(this.getContext(), this);
		isInited = true;
	}

	/**
	 * Sets up the web view client, the download handling, the optional loading indicator and the
	 * JS bridge. Wide-viewport and overview mode make pages fit the view width.
	 */
	protected void configureWebView(HybridWebView hybridWebview,
			ParamsParcelable paramsParcelable) {
		hybridWebview.setWebViewClient(new TBWebViewClient(this, this
				.getContext()));
		hybridWebview.setDownloadListener(new DownloadStartListener(this));
		if (paramsParcelable.isShowLoading()) {
			hybridWebview.enableShowLoading();
		}
		initJsBridge(paramsParcelable);
		hybridWebview.getSettings().setLoadWithOverviewMode(true);
		hybridWebview.getSettings().setUseWideViewPort(true);
	}
	

	/**
	 * Adds one item and then one divider for each non-null trend type. The popup is focusable,
	 * wraps its height, has a transparent background and dismisses on outside touches. Its dismiss
	 * event goes to PopupDismissListener.
	 */
	private void buildTabPopup(){
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		if(trendTypes != null){
			for(TrendType type : trendTypes){
				if(type != null){
					content.addView(createTabItem(type.displayName, type.url));
					content.addView(createDivider());
				}
			}
		}
		
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}
	
	private View createDivider(){
		View divider = new View(mContext);
		Resources resources = getResources();
		if(resources != null){
			int dividerColor = resources.getColor(R.color.aitao_divider);
			divider.setBackgroundColor(dividerColor);
		}
        // Each divider is 1 px tall and spans the full width; it is colored only when resources
        // are available.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
	}
	
	private TextView createTabItem(String displayName, String url){
		CustomFontTextView tabItem = new CustomFontTextView(mContext);
		Resources resources = getResources();
		if(resources != null){
			float textSize = resources.getDimension(R.dimen.webview_popup_item_text_size);
			tabItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// A freshly created view has no layout params, so new ones are made with the
			// configured item height.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabItem.getLayoutParams();
			if(params == null){
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.webview_popup_item_height));
			}
			tabItem.setLayoutParams(params);
		}
		tabItem.loadFont("font/lanting_hei.ttf");
		tabItem.setGravity(Gravity.CENTER);
		tabItem.setBackgroundResource(R.drawable.clickable_background);
		tabItem.setText(displayName);
		// Each item carries its own name and URL into MenuItemClickListener.
		tabItem.setOnClickListener(new MenuItemClickListener(this, displayName, url));
		return tabItem;
	}
	
	/**
	 * url must be non-null. It must start exactly with a tab's url and then continue with a query
	 * that has at least one key=value& pair before page=<digits>, followed by & or the end. For
	 * example, "<tab url>?q=a&page=2" matches, but "<tab url>?page=2" does not. The tab url is
	 * used as part of the regex, so any regex characters in it keep their regex meaning.
	 */
	final boolean matchesTabPage(String url){
		boolean match = false;
		if(this.trendTypes != null && this.trendTypes.length > 0){
			for(TrendType tab : trendTypes){
				if(url.matches(tab.url + "\\?([^=]+=[^=]+&)+page=[0-9]+(&.*|$)")){
					match = true;
					break;
				}
			}
		}
		return match;
	}
	
	@Override
	public void onUrlIntercept(URLInfo urlInfo, int type) {
		if(urlInfo != null){
			// Only code 100 is handled; every other code, and the type argument, are ignored.
			switch(urlInfo.getCode()){
			case 100:
				String itemId = (String)urlInfo.getParams().get("HY_ITM_ID");
				if(itemId != null){
					ExtendInfoTask task = new ExtendInfoTask();
					task.execute(itemId);
				}
				break;
			}
		}
	}
	
	/**
	 * Fetches extra item information off the UI thread, then shows its promotion text in the
	 * banner on the UI thread.
	 */
	class ExtendInfoTask extends AsyncTask<String, Integer, AitaoItemExtendInfo>{

		@Override
		protected AitaoItemExtendInfo doInBackground(String... params) {
			return fetchItemInfo(params);
		}

		@Override
		protected void onPostExecute(AitaoItemExtendInfo extendInfo) {
			showPromotion(extendInfo);
		}
		
		protected AitaoItemExtendInfo fetchItemInfo(String... params){
			AitaoItemExtendInfo info = null;
			if(params != null){
				// Only the first id is used.
				String itemId = params[0];
				AitaoItemApi api = AitaoItemApi.getInstance();
				info = api.fetchItemExtendInfo(itemId);
			}
			return info;
		}
		
		/**
		 * Runs in onPostExecute on the UI thread, so it can update the banner views directly.
		 */
		protected void showPromotion(AitaoItemExtendInfo info){
			AitaoItemApi api = AitaoItemApi.getInstance();
			String sale = api.describePromotion(info);
			setSalePromotion(sale);
		}
		
	}
	

}
