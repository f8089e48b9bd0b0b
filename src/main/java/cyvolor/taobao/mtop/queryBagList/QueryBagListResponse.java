/*
 * Wraps a bag-list reply; getData returns the Data holding the BagList as a plain Object, or null
 * before setData.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class QueryBagListResponse extends BaseOutDo implements IMTOPDataObject {
	private Data data;

	@Override
	public Object getData() {
		return this.data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
