/*
 * Plain holder that pairs a nick with a two-value status; status is null until assigned.
 */
package com.taobao.business.detail.dataobject;

/**
 * 一个旺旺用户的在线状态
 */
public class WWStatus {
	public enum WW_STATUS {
		ONLINE, OFFLINE
	}

	public String nick;
	public WW_STATUS status;
}
