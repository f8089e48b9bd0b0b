/*
 * Plain public-field holder; errorCode is 0 and the other fields are null until set.
 */
package com.taobao.business.detail.dataobject;

/**
 * 旺旺在线状态的查询结果: errorCode 0 为成功, 否则 errStr 为服务端错误码
 */
public class DetailWWStatusObject {
	public int errorCode;
	public String errStr;
	public WWStatus[] wwList;
}
