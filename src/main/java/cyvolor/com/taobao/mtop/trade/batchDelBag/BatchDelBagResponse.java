/*
 * Wraps a batch-delete reply; getData returns this package's Data payload as a plain Object, so
 * callers cast it back before reading the groups.
 */
package cyvolor.com.taobao.mtop.trade.batchDelBag;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class BatchDelBagResponse extends BaseOutDo implements IMTOPDataObject {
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
