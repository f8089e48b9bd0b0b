/*
 * Parameter object for the mtop.push.msg.new API, version 4.0 with NEED_ECODE false. It holds a
 * device id, start index, push token, count, type, and polling and running modes, each behind a
 * plain getter and setter.
 */
package mtop.push.msg.neww;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;

public class Request implements IMTOPDataObject, Serializable{

	private static final long serialVersionUID = -690479513364688803L;

	public static final String version = "4.0";
	public static final String API_NAME = "mtop.push.msg.new";
    public static final boolean NEED_ECODE = false;

	
	private String device_id;
	
	/**
	 * start_index is held as a String, not a number, so the value is carried as text.
	 */
	private String start_index;
	
	private String push_token;
	
	/**
	 * num is a primitive int, so it defaults to 0 when never set, while every String field here
	 * defaults to null.
	 */
	private int num;
	
	private String type;
	
	private String polling_mode;
	
	private String running_mode;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getStart_index() {
		return start_index;
	}

	public void setStart_index(String start_index) {
		this.start_index = start_index;
	}

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPolling_mode() {
		return polling_mode;
	}

	public void setPolling_mode(String polling_mode) {
		this.polling_mode = polling_mode;
	}

	public String getRunning_mode() {
		return running_mode;
	}

	public void setRunning_mode(String running_mode) {
		this.running_mode = running_mode;
	}

	

}
