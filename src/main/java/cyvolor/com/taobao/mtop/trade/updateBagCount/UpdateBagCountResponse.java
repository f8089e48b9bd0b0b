/*
 * Wraps a bag-count update reply by reusing the deleteBag Data type, so its payload is one
 * RelatedGroup, returned as an Object through getData.
 */
package cyvolor.com.taobao.mtop.trade.updateBagCount;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

import cyvolor.com.taobao.mtop.trade.deleteBag.Data;

/**
 * 
 * 用于标示相应的json对象
 */
public class UpdateBagCountResponse extends BaseOutDo implements IMTOPDataObject {
	private Data data;

	@Override
	public Object getData() {
		return this.data;
	}

	/**
	 * @param data to set
	 */
	public void setData(Data data) {
		this.data = data;
	}
}
