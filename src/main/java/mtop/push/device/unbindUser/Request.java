/*
 * Parameter object for mtop.push.device.unbindUser, version 4.0 with NEED_ECODE false. Unlike the
 * bindUser request it holds a push_user_token instead of an s_token, alongside device id and push
 * token, all strings with plain accessors.
 */
package mtop.push.device.unbindUser;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable{

	private static final long serialVersionUID = -690479513364688803L;

	public static final String version = "4.0";
	public static final String API_NAME = "mtop.push.device.unbindUser";
    public static final boolean NEED_ECODE = false;

	private String device_id;
	
	private String push_user_token;
	
	private String push_token;


	public String getDevice_id() {
		return device_id;
	}


	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}


	public String getPush_user_token() {
		return push_user_token;
	}


	public void setPush_user_token(String push_user_token) {
		this.push_user_token = push_user_token;
	}


	public String getPush_token() {
		return push_token;
	}


	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	

}
