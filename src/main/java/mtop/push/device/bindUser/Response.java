/*
 * Holds the bindUser reply payload in a typed Data field.
 */
package mtop.push.device.bindUser;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * Response of mtop.push.device.bindUser: ret plus Data.
 */
public class Response extends BaseOutDo implements IMTOPDataObject {

	private Data data;

	/**
	 * Returns Data as Object for BaseOutDo; null until set.
	 */
	@Override
	public Object getData() {
		return this.data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
