/*
 * Static entry points that set up the hybrid web layer. init prepares the cache manager,
 * optionally unpacks an external resource package, and then initialises the security manager.
 * initParameter fills GlobalConfig with device and app identifiers and then starts user tracking.
 * The init overloads chain down to the four-argument form, passing null or 0 for whatever the
 * caller leaves out. The remaining methods forward to CacheManager, WebAppManager, TaoLog or
 * GlobalConfig and keep no state of their own, so everything they change lives in those shared
 * singletons and static fields.
 */
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.taobao.windvane.cache.CacheManager;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.stat.UserTrackUtil;
import android.taobao.windvane.util.SafeHandler;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.web.WebAppManager;
import android.text.TextUtils;

/**
 * hybrid 初始化，打开关闭日志
 */
public class HybridPlugin {
    /**
     * Passes a null disk size, a memory size of 0 and no resource path; what those defaults mean
     * is left to CacheManager.
     */
    public static void init(Application mContext) {
        init(mContext, null, 0);
    }
    /**
     * 初始化插件。需要在UIActivity的入口处就初始化。一般是MAIN Activity
     * @param diskPoolSize 磁盘缓存空间
     */
    public static void init(Application mContext, String diskPoolSize, int memoryPoolSize){
    	init(mContext, diskPoolSize, memoryPoolSize, null);
    }
    
    /**
     * @param resPath 外部资源包存放地址
     */
    public static void init(Application mContext, String diskPoolSize, int memoryPoolSize, String resPath){
    	//初始化缓存并解压资源包
    	CacheManager.getInstance().init(mContext, diskPoolSize, memoryPoolSize);
    	// The resource package is unpacked only when a path is given, and only after the cache
    	// manager has been initialised in this same call.
    	if(resPath!=null){
    		CacheManager.getInstance().unPackRes(mContext,resPath);
    	}
    	//初始化安全模块
    	android.taobao.windvane.security.SecurityManager.getInstance().init(mContext);
    }

    /**
     * 初始化参数
     */
    public static void initParameter(String imei, String imsi, String appKey, String ttid){
    	GlobalConfig.imei = imei;
    	GlobalConfig.imsi = imsi;
    	GlobalConfig.appKey = appKey;
    	// TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
    	// the built-in ttid.
    	if (TextUtils.isEmpty(ttid)) {
    	    GlobalConfig.ttid = "hybrid@taobao_android_2.4.1";
    	}else {
    	    GlobalConfig.ttid = ttid;
        }
    	// Debug mode is switched off on every call, which overrides any earlier setting.
    	SafeHandler.setDebugMode(false); //是否开启debug模式
    	// User tracking starts only after all four GlobalConfig values above are in place.
    	UserTrackUtil.init();
    }
    
    /**
     * 初始化参数
     */
    @Deprecated
    public static void initParameter(String imei, String imsi, String appKey, String ttid, String appSecret){
    	
    	initParameter(imei,imsi,appKey,ttid);
    	// appSecret is assigned after the four-argument call returns, so it is not yet set while
    	// UserTrackUtil.init runs.
    	GlobalConfig.appSecret = appSecret;
    }
    

    public static void openLog(){
    	// Only turns logging on; nothing in this class turns it back off.
    	TaoLog.setLogSwitcher(true);
    }
    
    
	
	/** 初始化WebApp及安全模块 */
	@Deprecated
	private static void initWebApp(Application mContext){
		// Runs the same security-manager step as init, but preceded by WebAppManager setup instead
		// of cache setup.
		WebAppManager.init(mContext);
		//初始化安全模块
    	android.taobao.windvane.security.SecurityManager.getInstance().init(mContext);
	}
	
	 /**
     * 安装资源包
     * @param webAppPath 资源文件路径
     */
	@Deprecated
    public static void install(Context context, String webAppPath,Handler callback){
    	// Passes the context, path and Handler through unchanged to WebAppManager.
    	WebAppManager.install(context, webAppPath, callback);
    }
    
    /**
     * 通过一个特殊viewwebview安装资源包
     * @param webAppPath 资源文件路径
     */
	@Deprecated
    private static void installByWebview(Context context, String webAppPath,Handler callback){
    	WebAppManager.installByWebview(context, webAppPath, callback);
    }
    
    public static void clearCache(Application mContext){
    	CacheManager.getInstance().clearCache(mContext);
    }
    
    /**
     * 判断是否为外链
     */
    public static boolean isExternalUrl(String url){
    	return CacheManager.getInstance().isExternalUrl(url);
    }
    
    public static void setDailyMode(){
    	// Points GlobalConfig.baseUrl at the daily URL constant; only reads of baseUrl made after
    	// this call see the change.
    	GlobalConfig.baseUrl = GlobalConfig.DAILY_URL;
    }
}
