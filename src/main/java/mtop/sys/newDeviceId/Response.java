/*
 * Holds the newDeviceId reply payload, the device id Data, in a typed field.
 */
package mtop.sys.newDeviceId;

import android.taobao.apirequest.BaseOutDo;
import android.taobao.common.i.IMTOPDataObject;

/**
 * Reply of mtop.sys.newDeviceId; the ret array comes from BaseOutDo.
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
