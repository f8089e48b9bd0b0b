/*
 * Performs a password login against the com.taobao.client.sys.login API and converts the reply
 * into a LoginInfo. The constructor stores the caller's RSA public key, credentials, timestamp,
 * check code pair, sign token and app key and secret. getApiUrl encrypts the password with that
 * key and signs the request. syncPaser maps success, check-code and other error replies onto the
 * LoginInfo fields. The public constants are the JSON keys shared by the request data and the
 * reply parsing.
 */
package com.taobao.business.login.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.util.RSAUtil;
import android.taobao.util.StringEscapeUtil;
import android.taobao.util.TaoLog;

import com.taobao.business.login.LoginInfo;
import com.taobao.business.login.util.TopTokenUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginConnectorHelperNew implements ConnectorHelper {

    private String pubKey;
    String userName;
    String password;
    String time;
    String checkCode;
    String CheckCodeId;
    String signtoken;
    String appkey;
    String appsec;
    public String baseUrl;

    /**
     * These keys are used both in the request data and in the reply. TOKEN and DYSIGNTOKEN share
     * the value "token", so the sign token is sent and the reply's token is read under the same
     * name.
     */
    public static final String NICK = "nick";
    public static final String SID = "sid";
    public static final String TOKEN = "token";
    public static final String LOGIN_TIME = "logintime";
    public static final String ECODE = "ecode";
    public static final String TOPSESSION = "topSession";
    public static final String USERID = "userId";
    public static final String USERNAME = "username";
    public static final String DYSIGNTOKEN = "token";
    public static final String APPKEY = "appKey";
    public static final String TOPTOKEN = "topToken";
    public static final String CHECKCODE = "checkCode";
    public static final String CHECKCODEURL = "checkCodeUrl";
    public static final String CHECKCODEID = "checkCodeId";
    public static final String NEED_SSO_TOKEN = "needSSOToken";
    public static final String NEED_COOKIE = "needCookie";
    public static final String COOKIES = "cookies";
    public static final String SSO_TOKEN = "ssoToken";


    public LoginConnectorHelperNew(String pubKey, String userName, String password, String time,
                                   String checkCode, String checkCodeId, String signtoken, String appKey, String appSec, String url) {
        this.pubKey = pubKey;
        this.userName = userName;
        this.password = password;
        this.time = time;
        this.checkCode = checkCode;
        this.CheckCodeId = checkCodeId;
        this.signtoken = signtoken;
        this.appkey = appKey;
        this.appsec = appSec;
        this.baseUrl = url;
    }

    public String getApiUrl() {
        TaoApiRequest apiRequest = new TaoApiRequest();
        apiRequest.addParams("api", "com.taobao.client.sys.login");
        apiRequest.addParams("t", time);
        apiRequest.addParams("v", "v3");
        apiRequest.addDataParam(USERNAME, userName);
        try {
            // RSAUtil.pubKey is static, so this key must be set before encrypt, and it replaces
            // the key for every other user of RSAUtil. If parsing the key or encrypting throws,
            // the password parameter is left out and the request is still built.
            RSAUtil.pubKey=RSAUtil.generateRSAPublicKey(pubKey);
            apiRequest.addDataParam("password", RSAUtil.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiRequest.addDataParam(DYSIGNTOKEN, signtoken);
        apiRequest.addDataParam(CHECKCODE, checkCode);
        apiRequest.addDataParam(CHECKCODEID, CheckCodeId);
        apiRequest.addDataParam(APPKEY, appkey);

        // topToken is the digest of appkey, the digest of appsec, userName and time. For example,
        // appkey "k", digest(appsec) "D", userName "u" and time "100" give digest("kDu100"). The
        // auto-login helper uses nick in place of userName.
        String stgParam = appkey + TopTokenUtil.digest(appsec) + userName
                + time;
        apiRequest.addDataParam(TOPTOKEN, TopTokenUtil.digest(stgParam));
        // These flags pair with the ssoToken and cookies fields that syncPaser reads from the
        // reply.
        apiRequest.addDataParam(NEED_SSO_TOKEN, "true");
        apiRequest.addDataParam(NEED_COOKIE, "true");
        String url = apiRequest.generalRequestUrl(baseUrl);
        // the full url carries the encrypted password and tokens, so only the base url is logged
        TaoLog.Logv("login_str", "login_url:" + baseUrl);
        return url;
    }

    public Object syncPaser(byte[] data) {

        // Every result field starts as null (loginTime as 0) and is passed to LoginInfo whichever
        // path is taken, so unset fields reach the caller as null.
        String sid = null;
        String token = null;

        String ecode = null;
        String nick = null;
        int loginTime = 0;
        String userId = null;
        String topSession = null;

        String checkCodeUrl = null;
        String checkCodeId = null;

        String errInfo = null;
        String errCode = null;
        String cookies = null;

        String ssoToken = null;
        try {
            ApiResponse result = new ApiResponse();
            String tbResult = new String(data, "UTF-8");
            // the response carries session data, so only its length is logged
            TaoLog.Logd("login_str", "login_str length:" + tbResult.length());
            result.parseResult(tbResult);

            boolean success = result.parseResult(tbResult).success;
            if (success) {
                JSONObject jsonObject = result.data;
                // sid and nick are required on success. getString throws when either is missing,
                // which ends the parse in the catch blocks with the later fields unset.
                sid = StringEscapeUtil.unescapeHtml(jsonObject
                        .getString(SID));

                if (jsonObject.has(TOKEN)) {
                    token = StringEscapeUtil.unescapeHtml(jsonObject
                            .getString(TOKEN));
                }
                if (jsonObject.has(LOGIN_TIME)) {
                    String time = StringEscapeUtil
                            .unescapeHtml(jsonObject
                                    .getString(LOGIN_TIME));
                    // loginTime is parsed as base 10. A non-numeric value throws
                    // NumberFormatException, which the generic Exception handler catches.
                    loginTime = Integer.parseInt(time, 10);
                }

                nick = StringEscapeUtil.unescapeHtml(jsonObject
                        .getString(NICK));

                if (jsonObject.has(USERID)) {
                    userId = StringEscapeUtil
                            .unescapeHtml(jsonObject
                                    .getString(USERID));
                }
                if (jsonObject.has(TOPSESSION)) {
                    topSession = StringEscapeUtil
                            .unescapeHtml(jsonObject
                                    .getString(TOPSESSION));
                }
                if (jsonObject.has(ECODE)) {
                    ecode = StringEscapeUtil.unescapeHtml(jsonObject
                            .getString(ECODE));
                }
                if (jsonObject.has(COOKIES)) {
                    cookies = StringEscapeUtil.unescapeHtml(jsonObject
                            .getString(COOKIES));
                }

                if (jsonObject.has(SSO_TOKEN)) {
                    ssoToken = StringEscapeUtil
                            .unescapeHtml(jsonObject
                                    .getString(SSO_TOKEN));
                }

            } else {
                // An explicit check-code error must carry checkCodeUrl and checkCodeId in its
                // data, otherwise getString throws.
                if ("ERROR_NEED_CHECK_CODE".equals(result.errCode)) {
                    JSONObject jsonObject = result.data;
                    checkCodeUrl = jsonObject
                            .getString(CHECKCODEURL);
                    checkCodeId = jsonObject
                            .getString(CHECKCODEID);
                    errCode = result.errCode;
                    errInfo = result.errInfo;

                } else {
                    JSONObject jsonObject = result.data;
                    // Any other error whose data still contains checkCodeUrl is reported as
                    // ERROR_NEED_CHECK_CODE, keeping the server's errInfo. For example, errCode
                    // "X" with a checkCodeUrl becomes ERROR_NEED_CHECK_CODE.
                    if (jsonObject.has(CHECKCODEURL)) {
                        checkCodeUrl = jsonObject
                                .getString(CHECKCODEURL);
                        checkCodeId = jsonObject
                                .getString(CHECKCODEID);
                        errCode = "ERROR_NEED_CHECK_CODE";
                        errInfo = result.errInfo;
                    } else {
                        // Without a check code URL, the server's errCode and errInfo pass through
                        // unchanged.
                        errCode = result.errCode;
                        errInfo = result.errInfo;
                    }
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Each handler clears ssoToken and errInfo, so a failed parse never reports an SSO
            // token or error text. sid, nick and any other fields already read are kept.
            ssoToken = null;
            errInfo = null;
        } catch (JSONException e) {
            e.printStackTrace();
            ssoToken = null;
            errInfo = null;
        } catch (Exception e) {
            e.printStackTrace();
            ssoToken = null;
            errInfo = null;
        }

        // Always returns a LoginInfo and never null; callers tell success from failure by which
        // fields are set.
        LoginInfo loginInfo = new LoginInfo(sid, token, loginTime, nick,
                userId, topSession, ecode, checkCodeId, checkCodeUrl,
                errCode, errInfo, cookies, ssoToken);
        return loginInfo;
    }
}
