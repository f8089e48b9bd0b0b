/*
 * A single callback with no arguments, so the status itself is not passed.
 */
package com.taobao.business.detail;

/**
 * WWStatusBusiness在旺旺状态取到后通知
 */
public interface DetailWWStateListener {
	public void loadWWStatusFinish();
}
