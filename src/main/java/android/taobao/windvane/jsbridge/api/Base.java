/*
 * Answers the JavaScript call isWindVaneSDK by reading a version string from the JSON parameter,
 * comparing it with the version built into this class and sending the sign of the result back
 * through WVCallJs. A missing, empty or unparsable parameter leads to a failure callback with ret
 * FAIL. Otherwise the success callback carries ret SUCCESS and isHeigher.
 */
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallJs;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础 Api。包含 SDK 版本测试等接口
 *
 */
public class Base {

    /**
     * The context is not kept, and the object holds no state.
     */
    public Base(Context context){

    }

    /**
     * 当前 WindVane SDK 的版本号，本地硬编码。
     */
    private static final String WINDVANE_VER = "2.4.1";
    private static final String TAG = "Base";

    /**
     * 判断当前 SDK 版本与传入版本的高低。
     *
     * 传入 JSON 串，格式为：{"v":"2.1.2"}
     *
     * 此接口的返回结果中：
     * isHeigher = 1 ：说明 WINDVANE_VER > v，当前版本为高版本
     * isHeigher = 0 ：说明 WINDVANE_VER = v，当前版本为相同版本
     * isHeigher = -1：说明 WINDVANE_VER < v，当前版本为低版本
     */
    @WindVaneInterface
    public void isWindVaneSDK(Object mContext, String wvParams) {
        String tVersion = null;
        if (!TextUtils.isEmpty(wvParams)) {
            try {
                JSONObject jParam = new JSONObject(wvParams);
                // getString throws when "v" is absent, so a missing key also ends on the failure
                // path below.
                tVersion = jParam.getString("v");
            } catch (JSONException e) {
                TaoLog.e(TAG, "isWindVaneSDK: param parse to JSON error, param="
                        + wvParams);
            }
        }

        ApiResult apiResult = new ApiResult();
        if (null == tVersion) {
            TaoLog.w(TAG, "isWindVaneSDK: version is null, param=" + wvParams);
            apiResult.setSuccess(false);
            WVCallJs.callFailure(mContext, apiResult.toJson());
        } else {
            apiResult.setSuccess(true);
            // 此处按版本号逐段比较（数字段按数值），只看返回值的正负，仅做参考就可以了。
            int ret = compareVersion(WINDVANE_VER, tVersion);
            if (0 < ret)
                apiResult.addData("isHeigher", "1");
            else if (0 == ret)
                apiResult.addData("isHeigher", "0");
            else
                apiResult.addData("isHeigher", "-1");

            if (TaoLog.getLogStatus())
                TaoLog.d(TAG, "isWindVaneSDK: isHeigher=" + ret + "; version=" + tVersion);
            WVCallJs.callSuccess(mContext, apiResult.toJson());
        }
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                long la = Long.parseLong(sa);
                long lb = Long.parseLong(sb);
                c = la < lb ? -1 : (la == lb ? 0 : 1);
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }

}
