/*
 * Loads address divisions in the background: either the province list or the children of a given
 * parent division. Each call stores its connector helper in a field and starts a
 * DivisionGetThread. That task makes a blocking syncConnect call and posts the Result, with what
 * set to the request type and arg1 to the caller's level.
 */
package com.taobao.business.delivery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.threadpool2.SingleTask;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.protocol.GetDivisionChildConnectorHelper;
import com.taobao.business.delivery.protocol.GetProvinceConnectorHelper;

public class DivisionBusiness {

	private Handler handler;

	/**
	 * Each value is both the Message.what sent to the handler and the switch key in
	 * DivisionGetThread.run.
	 */
	public static final int CHILD_DATA_RECEIVED = 2;

	public static final int PROVINCE_DATA_RECEIVED = 133;

	public static final int SECTION_HEIGHT = 48;

	private GetProvinceConnectorHelper mGetProvinceConnectorHelper;
	private GetDivisionChildConnectorHelper mGetDivisionChildConnectorHelper;

	/** 上下文对象 */
	private Context mContext;

	/** 初始化对象 */
	public DivisionBusiness(Context c, Handler h) {
		mContext = c;
		handler = h;
	}

	/**
	 * 获取用户的省份列表
	 * @param sid 用户id
	 * @param addr_info 地址地域类别
	 */
	public void getProvinceList(String sid, String addr_info) {
		mGetProvinceConnectorHelper = new GetProvinceConnectorHelper(sid,
				addr_info);
		// Province requests pass level 0, which comes back as arg1.
		SingleTask st = new SingleTask(new DivisionGetThread(
				PROVINCE_DATA_RECEIVED, 0), 1);
		st.start();
	}

	/**
	 * 获得省份中某节点间的数据
	 * @param sid 用户的id
	 * @param addr_info 地址地域类别
	 * @param pluginId 地址的上层信息(母节点地址,或父节点Id)
	 * @param level 当前层级(相对于父级而言)
	 */
	public void getChildDivisionData(String sid, String addr_info,
			String pluginId, int level) {
		mGetDivisionChildConnectorHelper = new GetDivisionChildConnectorHelper(
				sid, addr_info, pluginId);
		SingleTask st = new SingleTask(new DivisionGetThread(
				CHILD_DATA_RECEIVED, level), 1);
		st.start();
	}

	private class DivisionGetThread implements Runnable {

		private int msgType;
		private int level;
		/**
		 * Copied when the task is built, so a later getChildDivisionData call does not change this
		 * request. The province helper is read from the outer field only when run executes.
		 */
		private GetDivisionChildConnectorHelper childHelper = mGetDivisionChildConnectorHelper;

		public DivisionGetThread(int msgType, int level) {
			this.msgType = msgType;
			this.level = level;
		}

		@Override
		public void run() {

			// Stays null for an unknown msgType, and the handler still receives the message.
			Result result = null;
			
			switch (msgType) {
			//得到省份列表
			case PROVINCE_DATA_RECEIVED:
				ApiProperty aProperty = new ApiProperty();
				aProperty.setPriority(1);
				result = (Result) ApiRequestMgr.getInstance().syncConnect(
						mGetProvinceConnectorHelper, aProperty);
				break;
			//得到子级地址列表	
			case CHILD_DATA_RECEIVED:
				ApiProperty bProperty = new ApiProperty();
				bProperty.setPriority(1);
				result = (Result) ApiRequestMgr.getInstance().syncConnect(
						childHelper, bProperty);
				break;
				
			default:
				break;
			}
			Message msg = Message.obtain();
			msg.what = msgType;
			msg.obj = result;
			// arg1 carries the level passed to getChildDivisionData, so the handler gets that
			// level together with the Result.
			msg.arg1 = level;
			handler.sendMessage(msg);

		}

	}

}
