/*
 * Wraps a bag-to-favorite reply whose Data payload, null until setData runs, is returned as a
 * plain Object by the overridden getData.
 */
package cyvolor.com.taobao.mtop.trade.bagToFavor;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class BagToFavorResponse extends BaseOutDo implements IMTOPDataObject {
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
