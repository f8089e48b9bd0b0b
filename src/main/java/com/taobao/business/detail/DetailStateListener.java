/*
 * Declares the two result callbacks only; implementers supply all behaviour.
 */
package com.taobao.business.detail;

/**
 * MainCommentBusiness的结果通知: 成功为loadFinish, 失败为error(错误码, 错误描述)
 */
public interface DetailStateListener {
	public void loadFinish();

	public void error(String errorCode, String errStr);
}
