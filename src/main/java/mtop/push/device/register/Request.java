/*
 * Collects the device id, app key and app version sent when registering a device for push. The
 * values are only set, never read back within the class.
 */
package mtop.push.device.register;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * Parameters for mtop.push.device.register, API version 4.0, without ecode: registers the
 * device for the app key and gets back the push key that signs later push calls.
 */
public class Request implements IMTOPDataObject, Serializable{

	private static final long serialVersionUID = -690479513364688803L;

	public static final String version = "4.0";
	public static final String API_NAME = "mtop.push.device.register";
    public static final boolean NEED_ECODE = false;

	/**
	 * All three fields stay null if their setters are not called; the class does not require any
	 * of them.
	 */
	private String device_id;

	private String app_key;

	private String app_version;

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

}
