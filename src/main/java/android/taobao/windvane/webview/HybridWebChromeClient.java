/*
 * Customizes the WebView chrome callbacks. Console messages are logged when TaoLog logging is on,
 * geolocation prompts are answered from a domain check, and exceeded database quotas are raised.
 * The remaining overrides only delegate to WebChromeClient.
 */
package android.taobao.windvane.webview;

import android.annotation.TargetApi;
import android.taobao.windvane.util.TaoLog;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.taobao.taoban.util.DomainChecker;

public class HybridWebChromeClient extends WebChromeClient {
	
	
	/*
	 * 日志开启时记录JS控制台信息
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// The status check comes first, so the log string is built only when logging is on.
		if (TaoLog.getLogStatus()) {
			TaoLog.i("HybridWebChromeClient", "onConsoleMessage:" + consoleMessage.message()
					+ " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
		}
		return super.onConsoleMessage(consoleMessage);
	}

	/*
	 * 得到当前的加载进度
	 * 
	 * @newProgress 0-100
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
	}

	/**
	 * 仅对受信任域名(taobao.com、tmall.com)授予地理位置权限, 且不保存该授权.
	 * */
	@Override
	@TargetApi(5)
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Location access is granted only when DomainChecker.isTrustedUrl accepts the origin. The
		// final false means the decision is not retained, so each request goes through this check
		// again.
		callback.invoke(origin, DomainChecker.isTrustedUrl(origin), false);
	}

	/*
	 * 将数据库配额设为预估大小的两倍
	 */
	@Override
	@TargetApi(5)
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// For example, an estimatedSize of 5,242,880 bytes sets the quota to 10,485,760, whatever
		// currentQuota or totalUsedQuota are.
		quotaUpdater.updateQuota(estimatedSize * 2);
	};

}
