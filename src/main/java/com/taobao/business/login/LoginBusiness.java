/*
 * Runs one login session: a synchronous password login, a background token-based auto-login, and a
 * repeating timer that expires the sid. Every outcome, from whatever thread produced it, is posted
 * as a message code to a handler on the main looper. handleMessage turns each code into updates on
 * the shared LoginInfo and callbacks to the registered observers. Auto-login codes 200–208 stay
 * internal and are folded into public notifications, mostly NOTIFY_USERLOGIN. The mLogining flag
 * is set before an auto-login starts and cleared in every handleMessage branch, so Login cannot
 * start a second auto-login while one is pending.
 */
package com.taobao.business.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.NetWork;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.business.login.dataobject.LoginParam;
import com.taobao.business.login.protocol.AppKeyConnectorHelperNew;
import com.taobao.business.login.protocol.AutoLoginConnectorHelperNew;
import com.taobao.business.login.protocol.LoginConnectorHelperNew;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Implements Handler.Callback to receive posted results on the main thread, and Runnable so the
 * auto-login in run() can be started on a SingleTask.
 */
public class LoginBusiness implements Handler.Callback, Runnable {

    /**
     * 登录成功
     */
    public final static int                NOTIFY_LOGINSUCESS                = 100;

    /**
     * 退出登录
     */
    public final static int                NOTIFY_WEEDOUT                    = 101;

    /**
     * 提示重新登录
     */
    public final static int                NOTIFY_USERLOGIN                  = 102;

    /**
     * 登录失败
     */
    public final static int                NOTIFY_LOGINFAILED                = 103;

    /**
     * 登录取消
     */
    public final static int                NOTIFY_LOGINCANCEL                = 104;

    /**
     * 登录失败
     */
    public static final int NOTIFY_LOGINEXCEPTION            = 105;

    /**
     * 请输入用户名
     */
    public static final int NOTIFY_LOGINFAILED_USERNAME_NULL = 106;

    /**
     * 登录失败，接口调用异常
     */
    public static final int NOTIFY_LOGINFAILED_CALL_EXP      = 107;

    /**
     * 登录失败，该用户已被删除
     */
    public static final int NOTIFY_LOGINFAILED_USER_DELETE   = 108;

    /**
     * 登录失败，该用户已被冻结
     */
    public static final int NOTIFY_LOGINFAILED_USER_FROZEN   = 109;

    /**
     * 密码与用户名不符
     */
    public static final int NOTIFY_LOGINFAILED_PASS_NOMATCH  = 110;

    /**
     * 用户名、密码加密错误
     */
    public static final int NOTIFY_LOGINFAILED_RSA_ERROR     = 111;

    /**
     * 验证码输入错误
     */
    public static final int NOTIFY_LOGINFAILED_CHECKCODE_ERR = 112;

    /**
     * 验证码必须
     */
    public static final int NOTIFY_LOGINFAILED_NEED_CHKCODE  = 113;
    /**
     * sid过期通知
     */
    public static final int NOTIFY_LOGININVALID              = 114;
    /**
     * 系统不存在该用户
     */
    public static final int NOTIFY_LOGIN_USER_NOT_FOUND       = 115;
	
    /**
     * Internal result codes of the auto-login in run(), kept apart from the public 100–115 range.
     * handleMessage maps every one of them to a public code, so observers never receive them
     * directly.
     */
    private final int AUTO_LOGIN_SUCCESS = 200;
    private final int AUTO_LOGIN_TIMEOUT = 201;
    private final int AUTO_LOGIN_FAILED = 202;
    private final int AUTO_LOGIN_NOTOKEN = 203;
    private final int AUTO_LOGIN_GET_USER_FALID = 204;
    private final int AUTO_LOGIN_INVALID_TOKEN = 205;
    private final int AUTO_LOGIN_PASS_INVALID = 206;
    private final int AUTO_LOGIN_DEVICEINFO_NOMATCH = 207; // 终端信息不匹配
    private final int AUTO_LOGIN_EXP = 208; // Exception

    // Login Handler
    private Handler                        mLoginHandler;
    /**
     * Fixed by the first getInstance call; later calls with other values still get the instance
     * built with the first values.
     */
    private String                         baseUrl;
    private String                         appKey;
    private String                         appSecret;
    /**
     * Sent as the isFromSearvice field of the auto-login request; nothing here changes it from
     * "0".
     */
    private String                         mIsFromService         = "0";
    /**
     * Static zero-length arrays used only as monitors: the first guards timer start and stop, the
     * second guards the observer list.
     */
    private final static Byte[]            mTimeTaskLock          = new Byte[0];
    private final static Byte[]            mLoginObjLock          = new Byte[0];
    /**
     * True once the sid timer is scheduled; blocks creation of a second Timer until
     * stopTimeChkTask clears it.
     */
    private Boolean                        mHaveStartedTimeTask;
    private static LoginBusiness           sLoginInstance         = null;
    private Timer                          mCheckSidInvalidTimer;
    private TimerTask                      mCheckSidInvalidTask;
    /**
     * 登录用户信息
     */
    LoginInfo                              mLoginInfo             = null;
    private Context                        mContext;
    private Vector<LoginObserver>          mLoginObservers;
    private ApiRequestMgr                  mApiRequestMgr;
    /**
     * Set by closeLogin just before an auto-login task starts and cleared by openLogin in every
     * handleMessage branch; isLogin reads it.
     */
    private boolean                        mLogining              = false;

    protected LoginBusiness(Context context, String strBaseUrl, String strAppKey, String strAppSecret) {
        // Bound to the main looper, so handleMessage and all observer callbacks run on the main
        // thread whichever thread calls pushMessage.
        mLoginHandler = new SafeHandler(Looper.getMainLooper(), this);
        mContext = context;
        mLoginInfo = new LoginInfo(mContext);
        mLoginInfo.initLoginInfo();
        mApiRequestMgr = ApiRequestMgr.getInstance();
        mLoginObservers = new Vector<LoginObserver>();
        mHaveStartedTimeTask = false;
        baseUrl = strBaseUrl;
        appKey = strAppKey;
        appSecret = strAppSecret;
        
        // Runs on the timer thread: it posts the expiry notice first, then clears sid and cookies
        // directly on the shared LoginInfo.
        mCheckSidInvalidTask = new TimerTask() {
            @Override
            public void run() {
            	//sid到期，通知sid过期并清除sid信息
            	pushMessage(NOTIFY_LOGININVALID, null);
            	mLoginInfo.setSid(null);
            	mLoginInfo.setCookies(null);
            }
        };
    }

    /**
     * Schedules the repeating sid-expiry check at most once; both successful login paths call it,
     * and a weed-out stops it.
     */
    private void startTimeChkTask() {
        synchronized (mTimeTaskLock) {
            if (mHaveStartedTimeTask) {
                return;
            }

            try {
                mCheckSidInvalidTimer = new Timer();
                // SID_VALID_TIME is in seconds and the timer takes milliseconds, so 3600 would
                // become 3600000, used as both the first delay and the repeat period.
                int interval = LoginInfo.SID_VALID_TIME * 1000;
                final TimerTask task = mCheckSidInvalidTask;
                // A fresh wrapper is scheduled each time because a java.util.TimerTask can be
                // scheduled only once; rescheduling mCheckSidInvalidTask itself after a stop and
                // restart would throw IllegalStateException.
                mCheckSidInvalidTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        task.run();
                    }
                }, interval, interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when scheduling threw, so a failed start is not retried until
            // stopTimeChkTask runs.
            mHaveStartedTimeTask = true;
        }
    }

    /**
     * Clears the started flag, cancels the timer and drops its reference under the same lock used
     * for scheduling.
     */
    private void stopTimeChkTask() {
        synchronized (mTimeTaskLock) {
            mHaveStartedTimeTask = false;
            if (mCheckSidInvalidTimer != null) {
                mCheckSidInvalidTimer.cancel();
            }
            mCheckSidInvalidTimer = null;
        }
    }

    /**
     * Synchronized lazy singleton; the context and keys passed on the first call are the ones
     * kept.
     */
    public static synchronized LoginBusiness getInstance(Context context, String strBaseUrl, String strAppKey,
                                                         String strAppSecret) {
        if (sLoginInstance == null) {
            sLoginInstance = new LoginBusiness(context, strBaseUrl, strAppKey, strAppSecret);
        }
        return sLoginInstance;
    }

    /**
     * Runs on the caller's thread in two blocking requests. Step one obtains a token and public
     * key, and step two sends the credentials with them. Every outcome is also posted via
     * pushMessage. The method returns the server's LoginInfo, including failures that carry an
     * errCode, or null when no usable reply arrived.
     */
    public LoginInfo login(String strUserName, String strPassword, String strDeviceId, String strImsi, String strToken,
                           String strTokenSession) {
        LoginInfo loginInfo = null;
        String ecodeTimeStamp = null;
        String secretkey = null;
        try {
            // Seconds since the epoch as a decimal string; 1000000000123 ms becomes "1000000000".
            ecodeTimeStamp = String.valueOf(new java.util.Date().getTime() / 1000);

            // 1. 获取新的applySecurityKey公钥
            AppKeyConnectorHelperNew connector = new AppKeyConnectorHelperNew(strUserName, ecodeTimeStamp, baseUrl);
            ApiProperty property = new ApiProperty();
            property.setPriority(1);
            mApiRequestMgr.init(mContext);
            TaoLog.Logi("Login", "getapptoken begin");
            AppKeyConnectorHelperNew.AppTokenInfo tmpSecretkey = (AppKeyConnectorHelperNew.AppTokenInfo) mApiRequestMgr.syncConnect(connector, property);
            TaoLog.Logi("Login", "getapptoken end");
            // Both token and public key must be present. If either is missing, the result is
            // reported as NOTIFY_LOGINFAILED_USERNAME_NULL and the method returns before the
            // password is sent.
            if (tmpSecretkey != null && tmpSecretkey.token != null && tmpSecretkey.pubKey != null) {
                TaoLog.Logi("Login", "getapptoken success");
                secretkey = tmpSecretkey.token;
            } else {
                loginInfo = null;
                pushMessage(NOTIFY_LOGINFAILED_USERNAME_NULL, null);
                return null;
            }

            // 2. 登录换取sid
            String time = String.valueOf(new Date().getTime() / 1000);

            // Step two uses the public key and token from step one together with the app key and
            // secret; the same priority-1 property is reused.
            LoginConnectorHelperNew connector2 = new LoginConnectorHelperNew(tmpSecretkey.pubKey, strUserName, strPassword,
                                                                             time, strToken, strTokenSession, 
                                                                             secretkey, appKey, appSecret, baseUrl);
            TaoLog.Logi("Login", "login begin");
            loginInfo = (LoginInfo) mApiRequestMgr.syncConnect(connector2, property);
            TaoLog.Logi("Login", "login end");
            if (loginInfo == null) {
                pushMessage(NOTIFY_LOGINFAILED_CALL_EXP, null);
                return null;
            }
            // A missing, empty or "SUCCESS" errCode counts as success, and only then is the sid
            // timer started.
            if (loginInfo.errCode == null || loginInfo.errCode.length() <= 0
                    || "SUCCESS".equals(loginInfo.errCode)) {
                pushMessage(NOTIFY_LOGINSUCESS, loginInfo);
                // 打开检查sid失效时钟
                startTimeChkTask();
            } else {
                // Known server codes map to specific notifications. Anything else becomes
                // NOTIFY_LOGINFAILED, which handleMessage passes through its default branch.
                if("ERROR_STAT_USER_DELETE".equals(loginInfo.errCode)){
                	pushMessage(NOTIFY_LOGINFAILED_USER_DELETE, loginInfo);
                }else if("ERROR_STAT_USER_FROZEN".equals(loginInfo.errCode)){
                	pushMessage(NOTIFY_LOGINFAILED_USER_FROZEN, loginInfo);
                }else if("ERROR_PASSWORD_NOT_MATCH".equals(loginInfo.errCode)){
                	pushMessage(NOTIFY_LOGINFAILED_PASS_NOMATCH, loginInfo);
                }else if("DECRYPT_RSA_ERROR".equals(loginInfo.errCode)){
                	pushMessage(NOTIFY_LOGINFAILED_RSA_ERROR, loginInfo);
                }else if("1003".equals(loginInfo.errCode)){
                	pushMessage(NOTIFY_LOGINFAILED_CHECKCODE_ERR, loginInfo);
                }else if("ERROR_NEED_CHECK_CODE".equals(loginInfo.errCode)){
                	pushMessage(NOTIFY_LOGINFAILED_NEED_CHKCODE, loginInfo);
                }else if("USER_NOT_FOUND".equals(loginInfo.errCode)){
                     pushMessage(NOTIFY_LOGIN_USER_NOT_FOUND, loginInfo);
                }else{
                	 pushMessage(NOTIFY_LOGINFAILED, loginInfo);
                }
            }
        } catch (ClassCastException e) {
            // syncConnect results are cast to the expected type, and a mismatch lands here as a
            // call failure. Other exceptions are not caught and reach the caller.
            loginInfo = null;
            pushMessage(NOTIFY_LOGINFAILED_CALL_EXP, null);
            TaoLog.Logd("WINSUN", "[login] NOTIFY_LOGINFAILED_CALL_EXP");
            return null;
        }
        return loginInfo;
    }

    /**
     * 注册用户登陆返回结果观察者
     * 
     * @param observer
     */
    public void registerLoginObserver(LoginObserver observer) {
        // Null and duplicate observers are ignored, so each observer is notified once per event.
        if (observer == null) {
            return;
        }
        synchronized (mLoginObjLock) {
            if (!mLoginObservers.contains(observer)) {
                printObserver(observer, 1);
                mLoginObservers.addElement(observer);
            }
        }
    }

    /**
     * The observer's class is logged first, so the observer must be non-null.
     */
    public void removeLoginObserver(LoginObserver observer) {
        synchronized (mLoginObjLock) {
            if (mLoginObservers != null) {
                printObserver(observer, 2);
                mLoginObservers.removeElement(observer);
            }
        }
    }

    /**
     * Releases only the request manager; the sid timer is stopped separately by a weed-out
     * message.
     */
    public void destroy() {
        if (mApiRequestMgr != null) {
            mApiRequestMgr.destroy();
        }
    }

    /**
     * Operator 1 logs an add, 2 a removal and 3 a callback; other values log nothing.
     */
    private void printObserver(LoginObserver observer, int operator) {
        Class cls = observer.getClass();
        if (1 == operator) {
            TaoLog.Logd("WINSUN", "Add Observer is :  " + cls.getName());
        } else if (2 == operator) {
            TaoLog.Logd("WINSUN", "Del Observer is :  " + cls.getName());
        } else if (3 == operator) {
            TaoLog.Logd("WINSUN", "Callback Observer is :  " + cls.getName());
        }
    }

    /**
     * Called on the main thread from handleMessage. For NOTIFY_USERLOGIN the observers are asked
     * newest first until one consumes the event; every other type goes to all observers in
     * registration order.
     */
    void notifyLoginResult(int type, LoginInfo result) {
        TaoLog.Logd("WINSUN", "notifyLoginResult:");
        if (mLoginObservers != null) {
            // The snapshot is copied under the lock, so observers can register or remove
            // themselves during a callback without changing the array being iterated.
            LoginObserver[] observers = new LoginObserver[mLoginObservers.size()];
            synchronized (mLoginObjLock) {
                mLoginObservers.copyInto(observers);
            }
            int length = mLoginObservers.size();

            //提示重新登录时逆序通知，观察者返回1则不再继续通知
            if (NOTIFY_USERLOGIN == type) {
                // With observers A, B and C registered in that order, C is asked first; if C
                // returns 1, then A and B are not notified.
                for (int i = length - 1; i >= 0; --i) {
                    LoginObserver observer = observers[i];
                    printObserver(observer, 3);
                    int consume = observer.onLoginResult(type, result);
                    if (1 == consume) {
                        break;
                    }
                }
            }
            else {
                for (int i = 0; i < length; ++i) {
                    LoginObserver observer = observers[i];
                    printObserver(observer, 3);
                    observer.onLoginResult(type, result);
                }
            }
        }
    }

    /**
     * Only posts NOTIFY_WEEDOUT. The sid, auto-login token and ecode are cleared later on the main
     * thread, so they are still set when this returns.
     */
    public Boolean logout() {
        pushMessage(NOTIFY_WEEDOUT, null);
        return true;
    }

    /**
     * Persists the current info without clearing anything; it returns false only when there is no
     * LoginInfo.
     */
    public Boolean quit() {
        if (mLoginInfo == null) {
            return false;
        }
        mLoginInfo.backupLoginInfo();
        return true;
    }

    public LoginInfo Login(LoginObserver observer) {
        return Login(observer, null);
    }

    /**
     * 登录接口
     */
    public synchronized LoginInfo Login(LoginObserver observer, LoginParam params) {
        LoginInfo retData = null;
        if (params != null) {
            registerLoginObserver(observer);
            retData = login(params.username, params.password, params.imei, params.imsi, params.checkcode,
                            params.checkcodeid);
        } else {
            if (isLogin()) {
                registerLoginObserver(observer);
                retData = (LoginInfo) mLoginInfo.clone();// 登陆已打开，则不再去获取Sid和Cookies
            }

            else {
                if (mLoginInfo == null) {
                    // Normally non-null because the constructor creates it; this fallback builds
                    // one without a context.
                    mLoginInfo = new LoginInfo();
                }

                // A missing sid triggers auto-login. The flag is set before the task starts, and
                // the returned clone has no sid yet; the result arrives later through the
                // observer.
                if (mLoginInfo.getSid(true) == null) {
                    // 关闭登录
                    closeLogin();
                    registerLoginObserver(observer);
                    // Runs run() off the calling thread.
                    new SingleTask(this, 1).start();
                }
                retData = (LoginInfo) mLoginInfo.clone();
            }
        }
        return retData;
    }

    /**
     * Auto-login with the stored token, run on a background task. It always ends by posting
     * exactly one internal code, either from the early token check or at the end of the method.
     */
    public void run() {
        LoginInfo loginInfo = null;
        // Starts as TIMEOUT, which is what gets reported when the network is unavailable or the
        // server answers FAIL with errInfo TIMEOUT.
        int errCode = AUTO_LOGIN_TIMEOUT;
        String nick = mLoginInfo.getUserName(true);
        String autologinstr = mLoginInfo.getAutoLoginToken(true);
        String autoLoginMethod = mLoginInfo.getAutoChkState(Boolean.valueOf(true));
        // No stored token, or auto-login switched to "uncheck", fails immediately without a
        // network request.
        if (autologinstr == null || (autoLoginMethod != null && "uncheck".equals(autoLoginMethod))) {
            errCode = AUTO_LOGIN_NOTOKEN;
            pushMessage(errCode, loginInfo);
            return;
        }

        try {
            if (NetWork.isNetworkAvailable(mContext)) {
                HashMap<String, String> prop = new HashMap<String, String>();
                prop.put("token", autologinstr);
                prop.put("appkey", appKey);
                prop.put("appsec", appSecret);
                prop.put("nick", nick);
                prop.put("isFromSearvice", mIsFromService);
                ApiProperty property = new ApiProperty();
                property.setPriority(1);
                AutoLoginConnectorHelperNew connector = new AutoLoginConnectorHelperNew(prop, this.baseUrl);
                // A null reply, or a missing or non-numeric logintime, throws and ends in
                // AUTO_LOGIN_EXP through the catch below.
                HashMap<String, String> retValue = (HashMap<String, String>) mApiRequestMgr.syncConnect(connector, property);
                if ("SUCCESS".equals(retValue.get("ret"))) {
                    String sid = (String) retValue.get("sid");
                    if (sid != null) {
                        // An empty sid is reported as FAILED, and a missing sid as NOTOKEN.
                        if (sid.length() == 0) {
                            errCode = AUTO_LOGIN_FAILED;
                            loginInfo = null;
                        } else {
                            // Writes straight into the shared mLoginInfo on this background thread
                            // and then posts a clone, which handleMessage merges back and backs
                            // up.
                            mLoginInfo.setSid(sid);
                            mLoginInfo.setCookies((String) retValue.get("cookies"));
                            mLoginInfo.setEcode((String) retValue.get("ecode"));
                            mLoginInfo.setTopsession((String) retValue.get("topSession"));
                            mLoginInfo.setLoginTime(Integer.parseInt(retValue.get("logintime"), 10));
                            errCode = AUTO_LOGIN_SUCCESS;
                            // 打开检查sid失效时钟
                            startTimeChkTask();
                            loginInfo = (LoginInfo) mLoginInfo.clone();
                        }
                    } else {
                        errCode = AUTO_LOGIN_NOTOKEN;
                        loginInfo = null;
                    } // 可能返回值 SUCCESS FAIL
                } else if ("FAIL".equals(retValue.get("ret"))) {
                    // 非超时错误都返回
                    if ("TIMEOUT".equals(retValue.get("errInfo"))) {
                        // errCode is left at its initial TIMEOUT value.
                        loginInfo = null;
                    } else if ("INVALID_TOKEN".equals(retValue.get("errCode"))) {
                        errCode = AUTO_LOGIN_INVALID_TOKEN;
                        loginInfo = null;
                    } else if ("5004".equals(retValue.get("errCode"))) { // 用户不存在
                        errCode = AUTO_LOGIN_GET_USER_FALID;
                        loginInfo = null;
                    } else if ("5003".equals(retValue.get("errCode"))) {
                        errCode = AUTO_LOGIN_PASS_INVALID;
                        loginInfo = null;
                    } else if ("5005".equals(retValue.get("errCode"))) {
                        errCode = AUTO_LOGIN_DEVICEINFO_NOMATCH;
                        loginInfo = null;
                    } else {
                        errCode = AUTO_LOGIN_NOTOKEN;
                        loginInfo = null;
                    }
                } else {
                    errCode = AUTO_LOGIN_NOTOKEN;
                    loginInfo = null;
                }
            }
        } catch (Exception e) {
            errCode = AUTO_LOGIN_EXP;
        }
        pushMessage(errCode, loginInfo);
    }

    /**
     * Null data is sent as an empty message, so handleMessage sees obj as null. Non-null data must
     * be a LoginInfo, because handleMessage casts it.
     */
    public void pushMessage(int what, Object data) {
        if (data == null) {
            mLoginHandler.sendEmptyMessage(what);
        } else {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = data;
            mLoginHandler.sendMessage(msg);
        }
    }

    public boolean handleMessage(Message msg) {
        int type = msg.what;
        // Null for empty messages; the branches that notify with null do not use it.
        LoginInfo loginInfo = (LoginInfo) msg.obj;
        switch (type) {
        case AUTO_LOGIN_SUCCESS:
        case NOTIFY_LOGINSUCESS:
            // Clears the pending flag, merges the new info into the shared object, persists it,
            // then notifies success; auto-login success is reported with the same public code.
            openLogin();
            mLoginInfo.updateLoginInfo(loginInfo);// 更新登录信息
            mLoginInfo.backupLoginInfo();
            notifyLoginResult(NOTIFY_LOGINSUCESS, loginInfo);
            break;
        case NOTIFY_WEEDOUT:
            // Observers are told first. The timer stops and sid, auto-login token and ecode are
            // cleared only afterwards, so callbacks reading getLoginInfo still see the old values.
            openLogin();
            notifyLoginResult(NOTIFY_WEEDOUT, null);
            stopTimeChkTask();
            mLoginInfo.clearSid(true);
			mLoginInfo.clearAutoLoginStr(true);
			mLoginInfo.clearECode(true);
			mLoginInfo.backupLoginInfo();
            break;
        // Any auto-login failure becomes NOTIFY_USERLOGIN, which is delivered newest observer
        // first and can be consumed.
        case AUTO_LOGIN_TIMEOUT:
        case AUTO_LOGIN_FAILED:
        case AUTO_LOGIN_NOTOKEN:
        case AUTO_LOGIN_GET_USER_FALID:
        case AUTO_LOGIN_INVALID_TOKEN:
            openLogin();
            notifyLoginResult(NOTIFY_USERLOGIN, null);
            break;
		case NOTIFY_LOGINFAILED_USER_DELETE:
		case NOTIFY_LOGINFAILED_USER_FROZEN:
		case NOTIFY_LOGINFAILED_PASS_NOMATCH:
		case NOTIFY_LOGINFAILED_RSA_ERROR:
		case NOTIFY_LOGINFAILED_CHECKCODE_ERR:
		case NOTIFY_LOGINFAILED_NEED_CHKCODE:
        // These codes reach observers unchanged, with whatever LoginInfo was posted.
        case NOTIFY_LOGININVALID:
        case NOTIFY_LOGIN_USER_NOT_FOUND:
        case NOTIFY_LOGINFAILED_USERNAME_NULL:
            openLogin();
            notifyLoginResult(type, loginInfo);
            break;
        case AUTO_LOGIN_PASS_INVALID:
        case AUTO_LOGIN_DEVICEINFO_NOMATCH:
        case AUTO_LOGIN_EXP:
            openLogin();
            notifyLoginResult(NOTIFY_USERLOGIN, null);
            break;
        case NOTIFY_LOGINCANCEL:
            openLogin();
            notifyLoginResult(NOTIFY_LOGINCANCEL, null);
            break;
        // Call failures carry no info and are reported to observers as the generic
        // NOTIFY_LOGINFAILED.
        case NOTIFY_LOGINEXCEPTION:
        case NOTIFY_LOGINFAILED_CALL_EXP:
            openLogin();
            notifyLoginResult(NOTIFY_LOGINFAILED, null);
            break;
        // Also catches NOTIFY_LOGINFAILED itself: login's fallback posts 103, which arrives here
        // and is re-sent as 103 with its LoginInfo.
        default:
            openLogin();
            notifyLoginResult(NOTIFY_LOGINFAILED, loginInfo);
        }

        // Per the Handler.Callback contract, false means the message is not marked as fully
        // handled.
        return false;
    }

    /**
     * 判断用户提交登录密码是否已开启
     */
    private boolean isLogin() {
        return this.mLogining;
    }
    
    
    /**
     * Clears sid, cookies, token and ecode on a clone, merges that clone into the shared info and
     * persists it, then posts NOTIFY_LOGININVALID with the clone.
     */
    public void notifyLoginInValid() {    	  
    	if(mLoginInfo != null){
    		LoginInfo loginInfo = (LoginInfo) mLoginInfo.clone();
    		loginInfo.sid = null;
    		loginInfo.cookies = null;
    		loginInfo.token = null;
    		loginInfo.ecode = null;  		
    		mLoginInfo.updateLoginInfo(loginInfo);// 更新登录信息
    		mLoginInfo.backupLoginInfo();  	
    		pushMessage(NOTIFY_LOGININVALID, loginInfo);
    	}
    }

    /**
     * Marks an auto-login as pending; the next handleMessage call clears it.
     */
    private void closeLogin() {
        this.mLogining = true;
    }

    /**
     * 开启用户提交登录密码处理
     */
    public void openLogin() {
        this.mLogining = false;
    }

    /**
     * Returns the live shared instance rather than a clone, so changes by the caller affect this
     * singleton.
     */
    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

}
