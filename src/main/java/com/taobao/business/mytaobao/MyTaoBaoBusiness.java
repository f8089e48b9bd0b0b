/*
 * Wraps one remote call: the stored sid is put on a user-info request that startRequest sends. The
 * request is tagged GET_MYTAO_INFO so callbacks can tell it apart.
 */
package com.taobao.business.mytaobao;

import android.app.Application;
import android.taobao.apirequest.ApiID;

import com.taobao.business.RemoteBusinessExt;

import cyvolor.com.tao.client.user.getUserInfo.GetUserInfoRequest;
import cyvolor.com.tao.client.user.getUserInfo.GetUserInfoResponse;

/**
 * 我的淘宝: 取用户信息(信用等级、各状态订单数)
 */
public class MyTaoBaoBusiness extends RemoteBusinessExt {

	/** 取用户信息, 回调的requestType */
	public static final int GET_MYTAO_INFO = 0;

	private String sid;

	public MyTaoBaoBusiness(Application application, String sid) {
		super(application);
		this.sid = sid;
	}

	/**
	 * Affects only later requests; a request that has already started keeps the sid it was built
	 * with.
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * com.taobao.client.user.getUserInfo, 应答为 GetUserInfoResponse
	 */
	public ApiID getMyTaoInfoR(Object context) {
		GetUserInfoRequest request = new GetUserInfoRequest();
		request.setSid(sid);
		return startRequest(context, GET_MYTAO_INFO, request, GetUserInfoResponse.class);
	}
}
