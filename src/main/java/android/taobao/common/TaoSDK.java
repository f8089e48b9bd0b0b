package android.taobao.common;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.apirequest.TaoApiRequest;

import com.taobao.tao.a.l;

/**
 * 淘宝SDK主类<br/> 
 * 包含初始化SDK值、函式
 */

public class TaoSDK {
	
	private TaoSDK(){
	}
	
	/**
	 * 初始化Taoapi服务需设定的相关参数
	 * 
	 * @param context  Application context
	 * @param baseUrl TaoApi请求路由的IP地址
	 * @param appkey 测试的APPKEY
	 */
	public static void init(Context context,String baseUrl,String appkey){
		// Settings are stored before the components below are initialised, so they are in place
		// when those start.
		SDKConfig.getInstance().setGlobalContext(context).setGlobalBaseUrl(baseUrl).setGlobalAppkey(appkey);
		initCommonComponent(context);
	}
	
	/**
	 * 初始化tbsdk和服务端连接的接口,该接口用于对安全的要求
	 * @param context  Application context
	 * @param baseUrl TaoApi请求路由的IP地址
	 * @param appkey APPKEY
	 * @param ecodefactor 二次校验因子 
	 * @param siginfo 签名信息
	 */
	public static void init(Application context,String baseUrl,String appkey,String ecodefactor,String siginfo){
		SDKConfig.getInstance().setGlobalContext(context).setGlobalBaseUrl(baseUrl).setGlobalAppkey(appkey);
		initCommonComponent(context);
		// Security factors are set up last, after the common components; only this overload passes
		// them.
		l.a().a(context, ecodefactor, siginfo);
	}

	/**
	 * 初始化tbsdk和服务端连接的接口,该接口用于对安全的要求.
	 * 
	 * 
	 * @param context
	 *            Application context
	 * @param appkey
	 *            淘宝开放平台 开发者key
	 * @param appSecret
	 *            淘宝开放平台 开发者的验证码
	 * @param baseUrl
	 *            TaoApi请求路由的IP地址
	 * @param ttid
	 *            app编译的固定格式在后台注册的ttid，格式：渠道id@app名称_ver，用于后台统计和报警。
	 * @param ecodeProvider
	 *            获取中间值封装
	 */
	public static void init(Context context,  String appkey,String appSecret, 
			String baseUrl, String ttid, IEcodeProvider ecodeProvider) {
		// Unlike the shorter overloads, this one also stores the ecode provider, TTID and app
		// secret.
		SDKConfig.getInstance().setGlobalContext(context).
		setGlobalAppkey(appkey).setGlobalBaseUrl(baseUrl).
		setGlobalIEcodeProvider(ecodeProvider).setGlobalTTID(ttid).setGlobalAppSecret(appSecret) ;
		initCommonComponent(context);
	}
	
	/**
	 * 初始化tbsdk和服务端连接的接口,该接口用于对安全的要求.
	 * 
	 * 
	 * @param context
	 *            Application context
	 * @param appkey
	 *            淘宝开放平台 开发者key
	 * @param baseUrl
	 *            TaoApi请求路由的IP地址
	 * @param ttid
	 *            app编译的固定格式在后台注册的ttid，格式：渠道id@app名称_ver，用于后台统计和报警。
	 * @param appSecret
	 *            淘宝开放平台 开发者的验证码
	 * @param saveFileRootDir
	 *            存储文件根目录，这样才能避免系统本身有销毁时，清除自己的文件 ，例：/mnt/sdcard/taodownload/
	 * @param ecodeProvider
	 *            获取中间值封装
	 */
	public static void init(Context context, String appkey,String appSecret, 
			String baseUrl, String ttid, IEcodeProvider ecodeProvider, String saveFileRootDir) {
		// Same as the overload above, plus the root directory for saved files.
		SDKConfig.getInstance().setGlobalContext(context).
		setGlobalAppkey(appkey).setGlobalBaseUrl(baseUrl).
		setGlobalIEcodeProvider(ecodeProvider).setGlobalTTID(ttid).setGlobalAppSecret(appSecret)
		.setGlobalSaveFileRootDir(saveFileRootDir);
		initCommonComponent(context);
	}
		
	/**
	 * Order: network layer, request manager, then security. context must be a ContextWrapper, or
	 * the cast below throws ClassCastException.
	 */
	private static void initCommonComponent(Context context) {
		//init network manager
		TaoApiRequest.init(context);
		
		//init api request manager
		ApiRequestMgr.getInstance().init(context);
		
		//init security
		android.taobao.security.SecurityManager.getInstance().init((ContextWrapper)context);
		
	}
	
	/**
	 * Only the request manager is torn down; stored settings and other components are left as they
	 * are.
	 */
	public static void destroy(){
		ApiRequestMgr.getInstance().destroy();
	}
}
