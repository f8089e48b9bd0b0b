/*
 * Fetches per-module rules: getRuleInfo returns the rule cached by WapRuleParser and may start a
 * silent background refresh, while getRuleInfoAync starts a ConfigDownloader thread and reports to
 * a RuleInfoListener. Downloads end in callback on the download thread, which parses and stores
 * the response and packs the outcome into a Message. The message goes to a main-looper Handler
 * that calls handleMessage, so the listener only runs on the main thread. mThreadSet holds modules
 * with a request in flight, so repeated async calls start one download.
 */
package android.taobao.windvane.module.rule;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.config.remote.ConfigDownloader;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;

public class ModuleRule implements Handler.Callback, WebListener {
    /**
     * Rule 请求成功
     */
    public final static int RULE_SUCCESS = 0;

    /**
     * Rule 未知错误
     */
    public final static int RULE_ERROR_UNKNOW = 1;

    /**
     * Rule 校验出错
     */
    public final static int RULE_ERROR_TOKEN = 2;

    /**
     * TAG
     */
    private static final String TAG = "ModuleRule";

    /**
     * 返回头中模块名称的key
     */
    public static final String MODULE_NAME = "moduleName";

    private WapRuleParser mParser;

    /**
     * 正在请求Rule的模块
     */
    private HashSet<String> mThreadSet;

    /**
     * 回调监听
     */
    private RuleInfoListener mListener;

    /**
     * 主线程Handler
     */
    private Handler mHandler;

    public ModuleRule(Application app) {
        mParser = new WapRuleParser(app);
        mThreadSet = new HashSet<String>();
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 内部接口
     *
     * @param module
     * @return
     */
    public RuleInfo getRuleInfo(Application application, String module) {
        if(module == null)return null;

        // Reads memory first, then persisted storage; a null result starts no download, because
        // the refresh below only runs when a rule already exists.
        RuleInfo ruleInfo = mParser.getRule(module);
        //是否更新
        if(ruleInfo != null){
            boolean isNeed = mParser.isRuleNeedUpdate(module);
            if(isNeed) {
                // 5: 静默更新
                ConfigDownloader down = new ConfigDownloader(application, module, this, 5);
                // The refresh runs on its own thread and the current, possibly stale, rule is
                // returned at once; code 5 is the value callback checks to skip notifying the
                // listener.
                Thread thread = new Thread(down, "RuleDownloader-silent-" + module);
                thread.start();
            }
        }

        return ruleInfo;
    }

    /**
     * 外部接口 异步
     */
    public void getRuleInfoAync(Application application, String module, RuleInfoListener listener) {
        // A call for a module already in the set starts no new download but still replaces the
        // listener below.
        if (!mThreadSet.contains(module)) {
            final String requestModule = module;
            ConfigDownloader down = new ConfigDownloader(application, module, new WebListener() {
                @Override
                public void callback(byte[] responseByte, Map<String, String> header, int code) {
                    if (mThreadSet != null) {
                        // The in-flight mark is cleared here by the requested name, and again
                        // inside callback by the module name from the response header.
                        mThreadSet.remove(requestModule);
                    }
                    ModuleRule.this.callback(responseByte, header, code);
                }
            }, 4);

            Thread thread = new Thread(down, "RuleDownloader-" + module);
            mThreadSet.add(module);
            thread.start();
        } else {
            if (TaoLog.getLogStatus()) TaoLog.d(TAG, "getRuleInfoAync-" + module + " thread is running");
        }
        // Only one listener is kept for all modules, so the last caller receives the results of
        // every pending request.
        mListener = listener;
    }

    /**
     * 清除所有变量
     *
     */
    public void destroy() {
        if (mParser != null) {
            mParser.destroy();
        }
        if (mThreadSet != null) {
            mThreadSet.clear();
        }
    }

    /*

        Callback函数的内容在子线程执行
    
     */
    @Override
    public void callback(byte[] responseByte, Map<String, String> header, int code) {
        Message msg = Message.obtain();
        // Starts as an unknown error, so a null body, a null header or a null parser is reported
        // as status 1.
        msg.what = RULE_ERROR_UNKNOW;
        String moduleValue = null;
        String content = null;

        try {
            if (responseByte != null && header != null) {
                content = new String(responseByte, "UTF-8");
                if (TaoLog.getLogStatus()) TaoLog.d(TAG, "callback. content=" + content + ";silent" + code);
                if (mParser != null) {
                    // The module name comes from the response header, not the request, and becomes
                    // both the storage key and the name removed from the in-flight set.
                    moduleValue = header.get(MODULE_NAME);
                    RuleInfo ruleInfo = mParser.setRule(moduleValue, content);
                    // Success is set even when setRule returns null, for example when the response
                    // is not marked successful; handleMessage then reports status 1 with a system
                    // error.
                    msg.what = RULE_SUCCESS;
                    msg.obj = ruleInfo;
                }
            }
        } catch (JSONException je) {
            TaoLog.e(TAG, "callback error. JSONException: module=" + moduleValue + ";content=" + content);
            msg.what = RULE_ERROR_UNKNOW;
        } catch (RuleTokenException re) {
            TaoLog.e(TAG, "callback error. RuleTokenException: module=" + moduleValue + ";content=" + content);
            msg.what = RULE_ERROR_TOKEN;
        } catch (UnsupportedEncodingException e) {
            msg.what = RULE_ERROR_UNKNOW;
        } finally {
            if (mThreadSet != null) {
                mThreadSet.remove(moduleValue);
            }
            // 静默更新不通知监听
            if (code != 5) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /*

        handleMessage 函数在主线程执行
    
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message handled; the listener gets status 0, 1 or 2 matching
        // the constant, with an empty module name on failure.
        switch (msg.what) {
            case RULE_SUCCESS: {
                if (mListener != null) {
                    if (msg.obj != null) {
                        RuleInfo ruleInfo = (RuleInfo) msg.obj;
                        mListener.onRuleGetResult(0, "SUCCESS", ruleInfo.module, ruleInfo);
                    } else {
                        mListener.onRuleGetResult(1, "系统错误", "", null);
                    }
                }
                return true;
            }
            case RULE_ERROR_UNKNOW: {
                if (mListener != null) {
                    mListener.onRuleGetResult(1, "未知错误", "", null);
                }
                return true;
            }
            case RULE_ERROR_TOKEN: {
                if (mListener != null) {
                    mListener.onRuleGetResult(2, "数据校验出错", "", null);
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
