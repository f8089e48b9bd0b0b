/*
 * Sends one blocking mtop call. getV3 first checks that this client's appKey and appSecret match
 * the global SDKConfig ones. It then builds an MTOPConnectorHelper for baseUrl, splits the request
 * into signed system parameters and a data part, and hands the helper to ApiRequestMgr. The three
 * setters must run before getV3, because the key, secret and URL are read only there.
 */
package org.android.agoo.net.mtop;

import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.BaseOutDo;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

/**
 * 同步调用 mtop 接口，经由 android.taobao.apirequest 的 MTOPConnectorHelper / ApiRequestMgr 发出并签名。
 * 网关层按 TaoSDK 初始化时的 appKey/appSecret 签名；这里设置的 appKey/appSecret 必须与之相同
 * (应用里两者都取自 Constant)，不同时不发请求。
 */
public class MtopSyncClientV3 {

    /**
     * Null until set. getV3 compares it with TextUtils.equals, so a null here and a null global
     * value also count as a match.
     */
    private String appKey;
    private String appSecret;
    private String baseUrl;

    /** 返回体: ret 加任意 data */
    public static class Result extends BaseOutDo {
        private Object data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    public void setDefaultAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setDefaultAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return 请求结果，网络失败时 isSuccess() 为 false；appKey 与网关不一致时为 null
     */
    public ApiResult getV3(Context context, MtopRequest request) {
        SDKConfig config = SDKConfig.getInstance();
        if (!TextUtils.equals(appKey, config.getGlobalAppkey()) || !TextUtils.equals(appSecret, config.getGlobalAppSecret())) {
            TaoLog.Loge("MtopSyncClientV3", "appKey/appSecret differ from the gateway's, request not sent: " + request.getApi());
            return null;
        }
        MTOPConnectorHelper helper = new MTOPConnectorHelper(Result.class, baseUrl);
        Parameter sysParam = new Parameter();
        sysParam.putParam("api", request.getApi());
        sysParam.putParam("v", request.getV());
        // deviceId and ttid are added only when set, so an unset value is left out of the request
        // rather than sent as null.
        if (request.getDeviceId() != null) {
            sysParam.putParam("deviceId", request.getDeviceId());
        }
        if (request.getTtId() != null) {
            sysParam.putParam("ttid", request.getTtId());
        }
        Parameter dataParam = new Parameter();
        dataParam.putParam(request.getParams());
        // System parameters go into the excluded-data slot and the request's params go into the
        // data slot. Signing is switched on for the whole helper.
        helper.setExcludeDataParam(sysParam);
        helper.setParam(dataParam);
        helper.setSign(true);
        // Any other return value, including null, becomes null. Callers must therefore check for
        // null both here and for the key mismatch above.
        Object object = ApiRequestMgr.getInstance().syncConnect(helper, null);
        return object instanceof ApiResult ? (ApiResult) object : null;
    }
}
