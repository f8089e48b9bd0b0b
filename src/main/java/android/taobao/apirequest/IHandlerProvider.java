package android.taobao.apirequest;

import android.os.Handler;

/**
 * 提供回调所用的 Handler
 */
public interface IHandlerProvider {
	public Handler getHandler();
}
