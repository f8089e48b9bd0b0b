/*
 * Result holder: a success flag, an error message, a user name and a head picture.
 */
package com.taobao.taoban.model;

public class PersonalInfo {

	/**
	 * 是否成功
	 */
	public boolean 	isSuccess;
	
	/**
	 * 异常信息
	 */
	public String 	msg;
	
	/**
	 * 用户昵称
	 */
	public String userName;
	
	/**
	 * 用户头像
	 */
	public String headPic;
}
