/*
 * Reports WebView load errors to the statistics module once init has been called; before that,
 * commitEvent silently drops every event. Every event goes under one page name and one event id,
 * with the code, description, URL and the global ttid attached.
 */
package android.taobao.windvane.stat;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.util.TaoLog;

import com.taobao.statistic.TBS;

/**
 * WindVane的用户行为统计，事件经应用的统计模块（TBS）上报
 */
public class UserTrackUtil {

    private static final String TAG = "UserTrackUtil";

    /** WindVane页面统计名 */
    private static final String PAGE_NAME = "Page_WindVane";

    /** WebView加载出错事件 */
    private static final int EVENT_ID_WEBVIEW_ERROR = 26668;

    /**
     * Static and never reset, so one init call enables reporting for the whole process.
     */
    private static boolean isInit = false;

    /**
     * 在全局参数（ttid等）设置完成后调用，之后的事件才会上报
     */
    public static void init() {
        isInit = true;
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "init. ttid=" + GlobalConfig.ttid);
        }
    }

    /**
     * 上报一个事件
     *
     * @param code 事件码（如WebView错误码）
     * @param desc 描述
     * @param url  出错的地址
     */
    public static void commitEvent(String code, String desc, String url) {
        if (!isInit) {
            return;
        }
        // TaoLog.d prints this only when the log switch is on, but the event below is committed
        // either way.
        TaoLog.d("usertrack_data", code + "," + desc + "," + url);
        // GlobalConfig.ttid is read at commit time rather than at init, so later changes to it are
        // picked up.
        TBS.Ext.commitEvent(PAGE_NAME, EVENT_ID_WEBVIEW_ERROR, code, desc, url, GlobalConfig.ttid);
    }
}
