/*
 * Wraps a GetLogisticByOrderData payload; getData returns it typed as Object, so callers must cast
 * it.
 */
package cyvolor.com.tao.mtop.logistic.getLogisticByOrderId;

import android.taobao.apirequest.BaseOutDo;

public class GetLogisticByOrderResponse extends BaseOutDo {
	private GetLogisticByOrderData data;  
	
	public void setData (GetLogisticByOrderData data){
		this.data = data;
	}
	public Object getData() {
		return data;
	}

}
