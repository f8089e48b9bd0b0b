/*
 * Decides whether a URL should be intercepted by matching it against downloaded URL rules, and
 * reports matches to the listener on the main thread. doFilter parses the URL with the current
 * rules; when they have expired, it also starts a background download whose result arrives in
 * callback, which replaces and reloads the rules. Matches are posted to a main-looper Handler and
 * delivered in handleMessage, so doFilter returns true before the listener runs.
 */
package android.taobao.windvane.filter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.remote.ConfigDownloader;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.connect.mtop.TaoApiRequest;
import android.taobao.windvane.filter.rule.URLInfo;
import android.taobao.windvane.filter.rule.URLRule;
import android.taobao.windvane.filter.rule.UrlRuleParser;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * TBUrlFilter
 */
public class TBUrlFilter extends BaseUrlFilter implements Handler.Callback, WebListener {

    private static final String TAG = "TBUrlFilter";
    /**
     * Set when a download starts and cleared in callback; while it is set, further downRule calls
     * do nothing.
     */
    private boolean isDownRunning = false;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread called
     * doFilter.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private UrlRuleParser parser;

    private static final int WHAT_INTERCEPT_SUCCESS = 1;
    private static String configUrl = "";

    static {
        //下载过滤规则url需要在这添加参数
        TaoApiRequest request = new TaoApiRequest();
        request.addParams("ttid", GlobalConfig.ttid);
        request.addParams("api", "com.taobao.windvane.urlRule");
        request.addParams("v", "1.0");
        // Built once at class load from the GlobalConfig values present at that time; because the
        // target is GlobalConfig.baseUrl itself, TaoApiRequest signs it.
        configUrl = request.generalRequestUrl(GlobalConfig.baseUrl);
    }

    public TBUrlFilter(Context context, UrlFilterListener listener) {
        super(context, listener);
        // context must be non-null; the rules are initialised here, before any doFilter call.
        parser = new UrlRuleParser((Application) context.getApplicationContext());
        parser.initUrlRules();
    }

    @Override
    public boolean doFilter(String url) {
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "doFilter: url=" + url);
        }
        if (url != null && listener != null) {
            URLInfo info = null;
            if (parser.isExpired()) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.w(TAG, "doFilter: config is expired. url=" + url);
                }
                // Starts a refresh but still matches against the expired rules instead of waiting
                // for the download.
                this.downRule();
                info = parser.parseFromRule(url);
            } else {
                URLRule rule = parser.getUrlRule();
                // With rules that are current but missing or locked, nothing is filtered.
                if (rule == null || rule.isLock()) {
                    if (TaoLog.getLogStatus()) {
                        TaoLog.w(TAG, "doFilter: config is null or lock. url=" + url);
                    }
                    return false;
                }
                info = parser.parseFromRule(url);
            }
            // Only a positive code counts as a match; a null result or a code of zero or below
            // lets the URL through.
            if (info != null && info.getCode() > 0) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "doFilter success. url=" + info.getUrl() + ";code=" + info.getCode());
                }
                this.doResult(info);
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads the url rule config in the background, unless a download is already running.
     */
    private void downRule() {
        if (!isDownRunning) {
            isDownRunning = true;
            ConfigDownloader download = new ConfigDownloader((Application) context.getApplicationContext(), configUrl,
                    this, 3);
            // The download runs on its own thread, so doFilter does not wait for it.
            Thread thread = new Thread(download);
            thread.start();
        }
    }

    @Override
    public void callback(byte[] data, Map<String, String> headers, int code) {
        if (data == null) {
            TaoLog.w(TAG, "callback: Url filter config is null");
            // Clearing the flag lets the next doFilter on expired rules try the download again.
            isDownRunning = false;
        } else {
            try {
                String ruleStr = new String(data, "utf-8");
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "callback: Download config success. content=" + ruleStr);
                }
                // An empty body keeps the existing rules.
                if (!TextUtils.isEmpty(ruleStr)) {
                    parser.setRule(ruleStr);
                    parser.initUrlRules();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                // Runs even when decoding fails, so later downloads are not blocked.
                isDownRunning = false;
            }
        }
    }

    protected void doResult(URLInfo info) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = WHAT_INTERCEPT_SUCCESS;
            msg.obj = info;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INTERCEPT_SUCCESS: {
                Object obj = msg.obj;
                if (listener != null && obj != null && obj instanceof URLInfo) {
                    // The listener receives the matched URLInfo with code 0.
                    listener.onUrlIntercept((URLInfo) obj, 0);
                }
                // Returning true marks the message as handled; any other what value returns false
                // and falls through to the Handler's own handling.
                return true;
            }
        }
        return false;
    }

}
