/*
 * Serializable holder of user id and nick, bizToken, qrid, eventType and a string-to-string map of
 * upload settings. isGoingToUploadPic is true only when qrid is not blank by StringUtil and
 * eventType is exactly "1". toString joins every field and the map into one line.
 */
package com.taobao.taoban.model;

import com.taobao.taoban.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一键上传图片配置信息bean
 */
public class OneTouchUploadPicInfo implements Serializable {

	private static final long serialVersionUID = -2888406709192255543L;

	/**userId and User nick*/
	public String		userId;
	public String 	userNick;
	/**获得上传图片的配置信息item*/
	public String		bizToken;
	public String		qrid;
	public String 	eventType;
	/**上传图片配置信息*/
	public Map<String, String> configMap = new HashMap<String, String>();
	
	public OneTouchUploadPicInfo(){
		
	}

	/**是否需要上传图片*/
	public Boolean isGoingToUploadPic(){
		Boolean bQrid = StringUtil.isNotBlank(qrid);
		// Calling equals on the literal means a null eventType yields false instead of throwing.
		Boolean bEvent = "1".equals(eventType);
		return bQrid && bEvent;
	}
	
	@Override
	public String toString(){
		return "userId is " + userId + "[" + userNick + "] eventType is " + eventType + " qrid is " + qrid +
		" bizToken is " + bizToken + " configMap is " + configMap;
	}
}
