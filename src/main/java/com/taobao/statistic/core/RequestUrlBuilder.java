/*
 * Builds signed GET URLs for the tracker's upload, config and error endpoints. Each URL is an
 * endpoint from ConfigStore followed by a query of app version, channel, device and OS details, a
 * fixed API string, the current time, a signature and a transformed device identifier. The
 * constructor decides once how to sign. If SdkSettings reports initialization, it loads a
 * SecurityCheck class by reflection and later signs only the timestamp with it. Otherwise, or if
 * that lookup failed, all nine request values are passed to NDKUtils and its bytes are
 * hex-encoded.
 */
package com.taobao.statistic.core;

import android.content.ContextWrapper;

import com.taobao.statistic.common.BaseModule;
import com.taobao.taoban.util.Constant;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.norrivia.ut.device.DeviceInfo;
import org.usertrack.android.utils.ByteEncoder;
import org.usertrack.android.utils.ByteTransformer;
import org.usertrack.android.utils.NDKUtils;
import org.usertrack.vendor.codec.binary.text.StringBytes;

public class RequestUrlBuilder extends BaseModule {
    /**
     * Set from SdkSettings.isInitialized in the constructor and not changed afterwards; a true
     * value alone does not select JNI signing, because the reflected method and instance must also
     * be non-null.
     */
    private boolean useSecurityJni;
    private SdkSettings globalConfig = null;
    private DeviceInfo deviceInfo = null;
    private ConfigStore sessionConfig = null;
    /**
     * Both stay null if any reflection step fails, which routes signing to computeNativeSignature.
     */
    private Method signCheckMethod = null;
    private Object securityCheckInstance = null;

    public RequestUrlBuilder(StatisticCore coreContext) {
        super(coreContext);
        this.useSecurityJni = false;
        this.globalConfig = coreContext.getSettings();
        this.deviceInfo = coreContext.getDeviceInfo();
        this.sessionConfig = coreContext.getConfigStore();
        this.useSecurityJni = this.globalConfig.isInitialized();
        if (this.useSecurityJni) {
            initSecurityCheck();
        }
    }

    private void initSecurityCheck() {
        try {
            // Any failure here, such as the class being absent or the app context not being a
            // ContextWrapper, is caught as a Throwable and logged. The fields are then left null,
            // and construction still succeeds.
            Class<?> securityClass = Class.forName("com.taobao.securityjni.SecurityCheck");
            this.signCheckMethod = securityClass.getMethod("getCheckSignature", String.class);
            Class<?>[] constructorParam = {ContextWrapper.class};
            Object[] constructorArguments = {(ContextWrapper) this.coreContext.getAppContext()};
            Constructor<?> constructor = securityClass.getConstructor(constructorParam);
            this.securityCheckInstance = constructor.newInstance(constructorArguments);
        } catch (Throwable t) {
            Logger.log(1, "getSignPublic", t.getMessage());
        }
    }

    public String getUploadUrl() throws UnsupportedEncodingException {
        try {
            // Any exception while reading the configured URL or building the query, including
            // UnsupportedEncodingException, causes one retry against the default STATS_HOST
            // endpoint; a failure in that retry propagates to the caller.
            String url = this.coreContext.getConfigStore().getTrackUrl();
            return buildRequestUrl(url);
        } catch (Exception e) {
            return buildRequestUrl(Constant.STATS_HOST + "/rest/ur");
        }
    }

    /**
     * Unlike getUploadUrl, the config and error URLs have no fallback, so their exceptions reach
     * the caller.
     */
    public String getConfigUrl() throws UnsupportedEncodingException {
        return buildRequestUrl(this.coreContext.getConfigStore().getConfigUrl());
    }

    public String getErrorUrl() throws UnsupportedEncodingException {
        return buildRequestUrl(this.coreContext.getConfigStore().getErrorUrl());
    }

    private String buildRequestUrl(String uploadUrl) throws UnsupportedEncodingException {
        String version = this.globalConfig.getAppVersion();
        String channel = this.globalConfig.getChannel();
        String deviceId = this.deviceInfo.getDeviceId();
        String appKey = this.globalConfig.getAppKey();
        String os = this.deviceInfo.getOsName();
        // sv carries ConfigStore.getApiVersion, for example 1.3.6, not ConfigStore's sdkVersion
        // field.
        String sdkVersion = this.sessionConfig.getApiVersion();
        String model = this.deviceInfo.getModel();
        // One timestamp feeds both the signature and the t parameter, so the signed value matches
        // what the server receives.
        String time = String.valueOf(System.currentTimeMillis());
        // signRequest is given the literal 2.0 rather than this variable; changing one without the
        // other makes v differ from what was signed.
        String api = "2.0";
        String sign = signRequest(version, channel, deviceId, os, sdkVersion, model, time, "2.0", appKey);
        String userId = "";
        String uid = "";
        // When an IMEI is present, its UTF-8 bytes pass through ByteTransformer and ByteEncoder
        // and are then URL-encoded as dd; with no IMEI, dd is empty.
        String dd = this.deviceInfo.getImei();
        if (dd != null) {
            userId = ByteEncoder.encodeToString(ByteTransformer.transform(dd.getBytes("UTF-8")));
            if (userId == null) {
                userId = "";
            }
        }
        // Only the values in ak, av, c, v, s and d go through encodeUrlParam; sv, p, t and u are
        // inserted as they are, and dd uses the UTF-8 form of URLEncoder.
        return String.format("%s?ak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s&dd=%s", uploadUrl, encodeUrlParam(version), encodeUrlParam(deviceId), encodeUrlParam(channel), encodeUrlParam(api), encodeUrlParam(sign), encodeUrlParam(model), sdkVersion, os, time, uid, URLEncoder.encode(userId, "UTF-8"));
    }

    private String encodeUrlParam(String param) {
        // Single-argument URLEncoder form-encoding, so a model such as Pixel 7 becomes Pixel+7.
        return URLEncoder.encode(param);
    }

    private String signRequest(String appVersion, String channel, String deviceId, String platform, String sdkVersion, String deviceModel, String timestamp, String apiVersion, String appKey) {
        String signature;
        if (this.useSecurityJni && this.signCheckMethod != null && this.securityCheckInstance != null) {
            signature = signWithSecurityJni(timestamp);
        } else {
            signature = computeNativeSignature(appVersion, channel, deviceId, platform, sdkVersion, deviceModel, timestamp, apiVersion, appKey);
        }
        return signature;
    }

    private String computeNativeSignature(String appVersion, String channel, String deviceId, String platform, String sdkVersion, String deviceModel, String timestamp, String apiVersion, String appKey) {
        byte[] hash = null;
        try {
            // The nine values go to NDKUtils.S as UTF-8 byte arrays in this fixed order; any
            // Throwable leaves hash null.
            hash = NDKUtils.S(StringBytes.getBytes(appVersion, "UTF-8"), StringBytes.getBytes(channel, "UTF-8"), StringBytes.getBytes(deviceId, "UTF-8"), StringBytes.getBytes(platform, "UTF-8"), StringBytes.getBytes(sdkVersion, "UTF-8"), StringBytes.getBytes(deviceModel, "UTF-8"), StringBytes.getBytes(timestamp, "UTF-8"), StringBytes.getBytes(apiVersion, "UTF-8"), StringBytes.getBytes(appKey, "UTF-8"));
        } catch (Throwable th) {
        }
        // Each byte becomes two lowercase hex digits, and the Formatter treats negative bytes as
        // unsigned, so the bytes 0x0A and 0xFF give 0aff. A null hash yields an empty signature,
        // and the URL is still built.
        StringBuffer buffer = new StringBuffer();
        if (hash != null) {
            for (byte b : hash) {
                buffer.append(String.format("%02x", Byte.valueOf(b)));
            }
        }
        return buffer.toString();
    }

    private String signWithSecurityJni(String timestamp) {
        String result = "";
        try {
            // Only the timestamp is signed on this path. The result is used only if it is a
            // String; otherwise, or on any Throwable, the signature is empty.
            Object signObj = this.signCheckMethod.invoke(this.securityCheckInstance, timestamp);
            Logger.log(1, "getSignPublic", "t:" + timestamp + ", sign:" + signObj);
            if (signObj != null && (signObj instanceof String)) {
                result = (String) signObj;
            }
        } catch (Throwable t) {
            result = "";
            Logger.log(1, "getSignPublic", t.getMessage());
        }
        return result;
    }
}
