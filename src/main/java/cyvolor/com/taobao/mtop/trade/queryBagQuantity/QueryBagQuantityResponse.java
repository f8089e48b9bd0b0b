/*
 * Wraps a bag-quantity reply; getData hands back the stored Data payload as a plain Object, or
 * null before setData.
 */
package cyvolor.com.taobao.mtop.trade.queryBagQuantity;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class QueryBagQuantityResponse extends BaseOutDo implements
		IMTOPDataObject {
	private Data data;

	@Override
	public Object getData() {
		return this.data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
