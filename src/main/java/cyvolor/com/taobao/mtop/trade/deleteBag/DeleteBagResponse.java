/*
 * Wraps a single-delete reply; getData returns the deleteBag Data payload as a plain Object, null
 * until setData stores one.
 */
package cyvolor.com.taobao.mtop.trade.deleteBag;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class DeleteBagResponse extends BaseOutDo implements IMTOPDataObject {
	private Data data;

	@Override
	public Object getData() {
		return this.data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
