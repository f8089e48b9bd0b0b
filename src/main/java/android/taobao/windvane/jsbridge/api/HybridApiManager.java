/*
 * Lazily created single instance that registers the Base, WVLocation, WVCookie and WVMotion
 * objects on a given bridge, and keeps the shake object so it can be stopped later.
 */
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;

/**
 * <p>
 * H5 底层提供接口类的管理器，目前包括基础接口（SDK 版本判断接口），位置接口，Cookie 接口以及摇一摇接口 4 位
 * <p>
 * 如果需要添加新的接口，继续在 init() 中进行添加即可
 * 
 * @see WVCallJs
 */
public class HybridApiManager {
	private static HybridApiManager hybridApiManager = null;

	public static HybridApiManager getInstance() {
		if (hybridApiManager == null)
			hybridApiManager = new HybridApiManager();
		return hybridApiManager;
	}

	private WVShake wvShake;

	private HybridApiManager() {
	}

	public void init(Context ctx, WVJsBridge wvJsBridge) {
		if (wvJsBridge != null) {
			wvJsBridge.addJsObject("Base", new Base(ctx));
			wvJsBridge.addJsObject("WVLocation", new WVLocation(ctx));
			wvJsBridge.addJsObject("WVCookie", new WVCookie(ctx));
			// Each init replaces the stored shake object, so stopListenShake reaches only the
			// latest one.
			wvShake = new WVShake(ctx);
			wvJsBridge.addJsObject("WVMotion", wvShake);
		}
	}

	public void stopListenShake() {
		if (wvShake != null) {
			wvShake.stop();
		}
	}
}
