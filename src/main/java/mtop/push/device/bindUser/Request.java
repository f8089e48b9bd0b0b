/*
 * Parameter object for the mtop.push.device.bindUser API, version 4.0 with NEED_ECODE false. It
 * carries a device id, an s_token and a push token as private strings behind getters and setters,
 * and is Serializable with a fixed serialVersionUID.
 */
package mtop.push.device.bindUser;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable{

	private static final long serialVersionUID = -690479513364688803L;

	public static final String version = "4.0";
	public static final String API_NAME = "mtop.push.device.bindUser";
    public static final boolean NEED_ECODE = false;

	

	private String device_id;
	
	private String s_token;
	
	private String push_token;


	public String getDevice_id() {
		return device_id;
	}


	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}


	public String getS_token() {
		return s_token;
	}


	public void setS_token(String s_token) {
		this.s_token = s_token;
	}


	public String getPush_token() {
		return push_token;
	}


	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}
	

}
