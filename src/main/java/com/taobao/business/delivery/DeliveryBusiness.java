/*
 * Runs address-book operations as background requests: list, create, edit, delete and set default.
 * Each outcome is reported to the caller's Handler. Each public method builds the connector helper
 * for its operation. DeliveryProcessThread then makes a blocking ApiRequestMgr.syncConnect call
 * and posts the Result, with a completion code in what. editDelivery also stores the session
 * values, so that after a successful edit the task can chain a set-default request instead of
 * reporting the edit.
 */
package com.taobao.business.delivery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.threadpool2.SingleTask;

import com.taobao.business.delivery.dataobject.Result;
import com.taobao.business.delivery.protocol.CreateAddressConnectorHelper;
import com.taobao.business.delivery.protocol.DeleteAddressConnectorHelper;
import com.taobao.business.delivery.protocol.EditAddressConnectorHelper;
import com.taobao.business.delivery.protocol.EditAddressStatusConnectorHelper;
import com.taobao.business.delivery.protocol.GetAddressListConnectorHelper;

/**
 * Each call stores its connector helper in a field, then runs DeliveryProcessThread on a
 * SingleTask. The task copies that field when it is created. Its Result reaches parentHandler as msg.obj.
 */
public class DeliveryBusiness {

	/**
	 * Receives one Message per finished task. An edit that chains into a set-default request posts
	 * only the second Result.
	 */
	private Handler parentHandler;

	private GetAddressListConnectorHelper mGetAddressListConnectorHelper;
	private DeleteAddressConnectorHelper mDeleteAddressConnectorHelper;
	private CreateAddressConnectorHelper mCreateAddressConnectorHelper;
	private EditAddressConnectorHelper mEditAddressConnectorHelper;
	private EditAddressStatusConnectorHelper mEditAddressStatusConnectorHelper;

	private Context mContext;

	/**
	 * Completion codes placed in Message.what. DEL_FINISH is 1000 + 2 = 1002, while the rest are
	 * small literals, and ACTION_STATUS reports with EDIT_FINISH rather than STATUS_FINISH.
	 */
	public static final int MSG_MODE = 1000;
	public static final int DEL_FINISH = MSG_MODE + 2;
	public static final int ADD_FINISH = 3;
	public static final int EDIT_FINISH = 4;
	public static final int STATUS_FINISH = 5;
	public static final int NOTHING = 6;
	/** 省 */
	public static final int PROVINCE_FINISH = 7;
	/** 省市区 */
	public static final int DIVISIONCHILD_FINISH = 8;
	public static final int GET_ADDRESSLIST_FINISHED = 9;// 获取地址列表完成

	/** 当前正在修改的地址的id */
	private String currentEditDeliveryId;
	/**sid和ecode*/
	private String mSid;
	private String mEcode;
	/** 是否需要设置为默认地址 */
	private boolean needSetDefaultAddress;

	/**
	 * Action codes choose the branch in DeliveryProcessThread.run. They are numbered separately
	 * from the completion codes, e.g. ACTION_EDIT and ADD_FINISH are both 3.
	 */
	public static final int ACTION_ADD = 1;
	public static final int ACTION_DEL = 2;
	public static final int ACTION_EDIT = 3;
	public static final int ACTION_STATUS = 4;
	public static final int ACTION_GETLIST = 5;

	public DeliveryBusiness(Context context, Handler handler) {
		parentHandler = handler;
		mContext = context;
	}

	/**
	 * 获取用户收货地址列表
	 * 
	 * @param sid
	 *            用户id
	 * @param addr_info
	 *            地址地域类别
	 */
	public void startGetDeliveryList(String sid, String addr_info ,String cartIds) {
		DeliveryProcessThread dThread = null;

		mGetAddressListConnectorHelper = new GetAddressListConnectorHelper(sid,
				addr_info, cartIds);
		dThread = new DeliveryProcessThread(ACTION_GETLIST);
		SingleTask st = new SingleTask(dThread, 1);
		// Nothing is returned to the caller; the list arrives through parentHandler with what set
		// to GET_ADDRESSLIST_FINISHED.
		st.start();

	}

	/**
	 * 删除指定的地址
	 * 
	 * @param sid
	 * @param deliverId
	 *            要删除的地址的id
	 */
	public void deleteDeliveryByID(String sid, String addr_info,
			String deliverId) {
		DeliveryProcessThread dThread = null;
		mDeleteAddressConnectorHelper = new DeleteAddressConnectorHelper(sid,
				addr_info, deliverId);
		dThread = new DeliveryProcessThread(ACTION_DEL);
		SingleTask st = new SingleTask(dThread, 1);
		st.start();
	}

	/**
	 * 添加收货地址
	 * @param optionPhone 可选电话号码
	 * @param fullname 收货人全名
	 * @param postnumber 邮政编号
	 * @param address 街道地址
	 * @param sid 
	 * @param citycode 城市代码
	 */
	public void addDeliveryAddress(String sid, String citycode,
			String address, String postnumber, String fullname,
			String mobilephone, String optionPhone) {
		DeliveryProcessThread dThread = null;
		mCreateAddressConnectorHelper = new CreateAddressConnectorHelper(sid,
				citycode, fullname, postnumber, mobilephone, address,
				optionPhone);
		dThread = new DeliveryProcessThread(ACTION_ADD);

		SingleTask st = new SingleTask(dThread, 1);
		st.start();

	}

	/**
	 * 设置默认地址
	 * @param delId 准备修改为默认地址的地址id
	 * @param sid 
	 * @param addr_info 地址地域类别
	 */
	public void setDefaultAddress(String delId,String sid,String addr_info) {
		DeliveryProcessThread dThread = null;
		mEditAddressStatusConnectorHelper = new EditAddressStatusConnectorHelper(
				sid,delId, addr_info);
		dThread = new DeliveryProcessThread(ACTION_STATUS);
		SingleTask st = new SingleTask(dThread, 1);
		st.start();

	}


	/**
	 * 修改地址
	 * @param sid
	 * @param postnumber 邮政编号
	 * @param delId 修改的地址id
	 * @param address 收货地址
	 * @param optionPhone 可选电话号码
	 * @param setDefaultAddress 是否需要修改为默认地址
	 * @param addr_info 地址地域类别
	 */
	public void editDelivery(String sid, String delId, String mobilephone, 
			String address,String postnumber, String fullname,
			String optionPhone, boolean setDefaultAddress,String addr_info) {
		// These must be stored before the DeliveryProcessThread is built below, because its field
		// initialisers copy them at construction time.
		mSid = sid;
		mEcode = addr_info;
		needSetDefaultAddress = setDefaultAddress;
		currentEditDeliveryId = delId;
		DeliveryProcessThread dthread = null;
		mEditAddressConnectorHelper = new EditAddressConnectorHelper(sid,
				delId, mobilephone, address,postnumber, fullname, optionPhone,
				addr_info);
		dthread = new DeliveryProcessThread(ACTION_EDIT);
		SingleTask st = new SingleTask(dthread, 1);
		st.start();

	}

	public class DeliveryProcessThread implements Runnable {
		public int mActionCode;
		// Copied when the task is created, so later calls do not change what this task sends.
		private final GetAddressListConnectorHelper mGetAddressListConnectorHelper = DeliveryBusiness.this.mGetAddressListConnectorHelper;
		private final DeleteAddressConnectorHelper mDeleteAddressConnectorHelper = DeliveryBusiness.this.mDeleteAddressConnectorHelper;
		private final CreateAddressConnectorHelper mCreateAddressConnectorHelper = DeliveryBusiness.this.mCreateAddressConnectorHelper;
		private final EditAddressConnectorHelper mEditAddressConnectorHelper = DeliveryBusiness.this.mEditAddressConnectorHelper;
		private final EditAddressStatusConnectorHelper mEditAddressStatusConnectorHelper = DeliveryBusiness.this.mEditAddressStatusConnectorHelper;
		private final String currentEditDeliveryId = DeliveryBusiness.this.currentEditDeliveryId;
		private final String mSid = DeliveryBusiness.this.mSid;
		private final String mEcode = DeliveryBusiness.this.mEcode;
		/**
		 * Not final because run clears it before chaining; clearing it changes only this task's
		 * copy, not the outer field.
		 */
		private boolean needSetDefaultAddress = DeliveryBusiness.this.needSetDefaultAddress;

		public DeliveryProcessThread(int actionCode) {
			mActionCode = actionCode;
		}

		@Override
		public void run() {
			// The same Message serves every branch; an unknown action code still sends it, with
			// what 0 and obj null.
			Message m = Message.obtain();
			switch (mActionCode) {
			case ACTION_ADD:// 添加地址
				ApiProperty aProperty = new ApiProperty();
				aProperty.setPriority(1);
				// syncConnect blocks this worker until the request finishes, and its return is
				// cast to Result, so each helper's parser must produce a Result.
				Result aresult = (Result) ApiRequestMgr.getInstance()
						.syncConnect(mCreateAddressConnectorHelper, aProperty);
				m.obj = aresult;
				m.what = ADD_FINISH;
				break;

			case ACTION_DEL:// 删除地址
				ApiProperty dProperty = new ApiProperty();
				dProperty.setPriority(1);
				Result dresult = (Result) ApiRequestMgr.getInstance()
						.syncConnect(mDeleteAddressConnectorHelper, dProperty);
				m.obj = dresult;
				m.what = DEL_FINISH;
				break;

			case ACTION_EDIT:// 修改地址
				ApiProperty eProperty = new ApiProperty();
				eProperty.setPriority(1);
				Result resutl = (Result) ApiRequestMgr.getInstance()
						.syncConnect(mEditAddressConnectorHelper, eProperty);

				// 选中了需要设置为默认地址时，更新用户默认地址
				if (needSetDefaultAddress && resutl.getErrCode() == null) {
					needSetDefaultAddress = false;

					// Builds a new status helper in the outer field and starts a fresh
					// ACTION_STATUS task, whose Result later arrives with EDIT_FINISH.
					setDefaultAddress(currentEditDeliveryId, mSid, mEcode);

					// 不可以直接复用自身
					return;
				}
				m.obj = resutl;
				m.what = EDIT_FINISH;
				break;

			case ACTION_STATUS:// 修改地址的状态（默认地址等）
				ApiProperty sProperty = new ApiProperty();
				sProperty.setPriority(1);
				Result result = (Result) ApiRequestMgr.getInstance()
						.syncConnect(mEditAddressStatusConnectorHelper,
								sProperty);
				m.obj = result;
				// With EDIT_FINISH, an edit followed by a set-default reaches the handler as a
				// single edit completion.
				m.what = EDIT_FINISH;
				break;

			case ACTION_GETLIST:// 获得地址列表
				ApiProperty gProperty = new ApiProperty();
				gProperty.setPriority(1);
				Result gresult = (Result) ApiRequestMgr.getInstance()
						.syncConnect(mGetAddressListConnectorHelper,
								gProperty);
				m.obj = gresult;
				m.what = GET_ADDRESSLIST_FINISHED;
				break;
			default:
				break;
			}
			// Skipped by the chained-edit return, so in that case this task's Message is never
			// sent.
			parentHandler.sendMessage(m);
		}
	}

}
