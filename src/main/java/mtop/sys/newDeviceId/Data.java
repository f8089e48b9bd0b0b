/*
 * Holds the device id handed back by mtop.sys.newDeviceId as a single String, null until the
 * setter runs.
 */
package mtop.sys.newDeviceId;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * Response payload of mtop.sys.newDeviceId: the device id given to this device.
 */
public class Data implements IMTOPDataObject, Serializable {

	private static final long serialVersionUID = -4213290553471385066L;

	private String device_id;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
