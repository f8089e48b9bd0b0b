/*
 * Wraps an add-to-bag reply whose AddBagData payload has no fields, handing it back untyped
 * through the overridden getData.
 */
package cyvolor.com.taobao.mtop.trade.addBag;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class AddBagResponse extends BaseOutDo implements IMTOPDataObject {
	private AddBagData data;

	@Override
	public Object getData() {
		return this.data;
	}

	/**
	 * @param data to set
	 */
	public void setData(AddBagData data) {
		this.data = data;
	}

}
