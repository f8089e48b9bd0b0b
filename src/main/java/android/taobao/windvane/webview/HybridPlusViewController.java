/*
 * Builds a web view screen with an optional navigation bar and reports certificate errors to the
 * user. initView places a HybridPlusWebView in an inner RelativeLayout, adds the navigation bar to
 * this layout first when it is enabled, and puts the container above it. It then sets up the JS
 * bridge and registers this controller as the view's SSL error listener. onError picks a warning
 * text for two error codes and shows a dialog whose two buttons both dismiss it and send
 * WHAT_SSL_ERROR to the handler passed to init. destroy clears the listener before the parent
 * teardown.
 */
package android.taobao.windvane.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.taobao.windvane.view.SslDialog;
import android.taobao.windvane.view.WebNaviBar;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HybridPlusViewController extends HybridViewController implements HybridPlusWebviewSSLErrorListener {
	/**
	 * Message code sent to mHandler when the user closes the certificate warning with either
	 * button.
	 */
	public static final int WHAT_SSL_ERROR = 11;
	/**
	 * Optional; it is set only by the two-argument init, and while it is null, closing the dialog
	 * is not reported.
	 */
	Handler mHandler;
    /**
     * 弹出框提示类，对https的支持
     */
    private SslDialog mSslDialog;

	public HybridPlusViewController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HybridPlusViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HybridPlusViewController(Context context) {
		super(context);
	}
	
	@Override
	public void init(ParamsParcelable p) {
		// initView sets isInited at its end, so repeated init calls build the views only once.
		if (!isInited) {
			initView(p);
		}
	}
	
	public void init(ParamsParcelable p, Handler mHandler) {
		// The handler is stored even when the view is already initialised, so a later call can
		// change who receives WHAT_SSL_ERROR.
		this.mHandler = mHandler;
		if (!isInited) {
			initView(p);
		}
	}
	
	@Override
	protected void initView(ParamsParcelable p) {
		if (p == null) {
			// Null params fall back to the defaults of a fresh ParamsParcelable.
			p = new ParamsParcelable();
		}
		
		RelativeLayout container = new RelativeLayout(mContext);
		mWebView = new HybridPlusWebView(mContext);
		container.addView(mWebView, new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// 初始化WebNavigatorView
		int lastId = -1;
		if (p.isNavBarEnabled()) {
			WebNaviBar mWebNaviBar = new WebNaviBar(mContext, mWebView);
			// The navigation bar is added to this layout before the container, and its id becomes
			// the anchor for the container's ABOVE rule.
			addView(mWebNaviBar);
			((HybridPlusWebView)mWebView).setNaviBar(mWebNaviBar);
			lastId = mWebNaviBar.getId();
		}
		
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		containerParams.addRule(RelativeLayout.ABOVE, lastId);
		addView(container, containerParams);
		
		// 开启进度显示
		if (p.isShowLoading()) {
			((HybridPlusWebView)mWebView).enableShowLoading();
		}

        // The bridge and the listener are set only after mWebView is assigned, and isInited is set
        // only once all steps have run.
        super.initJsBridge(p);
        ((HybridPlusWebView)mWebView).setSslErrorListener(this);
        isInited = true;
	}

    @Override
    public void onError(int error) {
        // Codes other than the two checked here show no dialog.
        String msg = "";
        if (error == -602){
            msg = "您的安全证书已过期或还未生效！请检查您的证书时间或者本机时间！";
            showErrorDialog(msg);
        } else if (error == -601) {
            msg = "安全证书验证未通过，有可能是您禁用了手机的安全凭证，或者您访问的网站的证书被篡改！";
            showErrorDialog(msg);
        }
    }

    private void showErrorDialog(String msg) {

        // The dialog is created on first use, and the cast means mContext must be an Activity or a
        // ClassCastException is thrown.
        if (mSslDialog == null) {
            mSslDialog = new SslDialog((Activity) mContext, "警告",
					msg);
        }

        // Both buttons do the same thing: dismiss the dialog and notify the handler, if there is
        // one.
        mSslDialog.setPositiveButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mHandler!=null){
					mHandler.sendEmptyMessage(WHAT_SSL_ERROR);
				}
				
			}
        });

        mSslDialog.setNegativeButton(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mHandler!=null){
					mHandler.sendEmptyMessage(WHAT_SSL_ERROR);
				}
			}
        });

        mSslDialog.show();
    }
    
    @Override
    public void destroy() {
        // The listener is cleared only if initView ran, because only then did this class assign
        // mWebView.
        if(isInited){
            ((HybridPlusWebView)mWebView).setSslErrorListener(null);
        }
        super.destroy();
    }

}
