/*
 * Parameter object for mtop.push.msg.get, version 4.0 with NEED_ECODE false, carrying device id,
 * push token and message_ids. Because message_ids is a single String, any set of ids travels as
 * one text value.
 */
package mtop.push.msg.get;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable{

	private static final long serialVersionUID = -690479513364688803L;

	public static final String version = "4.0";
	public static final String API_NAME = "mtop.push.msg.get";
    public static final boolean NEED_ECODE = false;

	
	private String device_id;
	
	private String message_ids;
	
	private String push_token;



	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getMessage_ids() {
		return message_ids;
	}

	public void setMessage_ids(String message_ids) {
		this.message_ids = message_ids;
	}

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	

}
