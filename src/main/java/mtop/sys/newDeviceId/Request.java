/*
 * Collects the parameters for asking the server for a device id. They are sent to version 4.0
 * without ecode: the global id, a first-time flag and seven device fields. Values are only written
 * through setters.
 */
package mtop.sys.newDeviceId;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

/**
 * Parameters for mtop.sys.newDeviceId: the device's global id, whether it is asked for the first
 * time, and the device facts c0..c6 (brand, model, imei, imsi, mac, serial, android id).
 */
public class Request implements IMTOPDataObject, Serializable {

	private static final long serialVersionUID = 2183426079210645172L;

	public static final String version = "4.0";
	public static final String API_NAME = "mtop.sys.newDeviceId";
	public static final boolean NEED_ECODE = false;

	private String device_global_id;

	/**
	 * Primitive, so it reads false unless setNew_device(true) is called.
	 */
	private boolean new_device;

	/**
	 * The seven fields get no check or normalising here, and any left unset stay null.
	 */
	private String c0;
	private String c1;
	private String c2;
	private String c3;
	private String c4;
	private String c5;
	private String c6;

	public void setDevice_global_id(String device_global_id) {
		this.device_global_id = device_global_id;
	}

	public void setNew_device(boolean new_device) {
		this.new_device = new_device;
	}

	public void setC0(String c0) {
		this.c0 = c0;
	}

	public void setC1(String c1) {
		this.c1 = c1;
	}

	public void setC2(String c2) {
		this.c2 = c2;
	}

	public void setC3(String c3) {
		this.c3 = c3;
	}

	public void setC4(String c4) {
		this.c4 = c4;
	}

	public void setC5(String c5) {
		this.c5 = c5;
	}

	public void setC6(String c6) {
		this.c6 = c6;
	}
}
