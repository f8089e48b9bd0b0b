/*
 * Response for the delivery reminder call; getData yields null every time, so callers must not
 * cast or dereference it.
 */
package cyvolor.com.tao.mtop.trade.notifyDelivery;

import android.taobao.apirequest.BaseOutDo;

public class NotifyDeliveryResponse extends BaseOutDo{

	@Override
	public Object getData() {
		// 该响应没有data部分，直接返回null
		return null;
	}
}
