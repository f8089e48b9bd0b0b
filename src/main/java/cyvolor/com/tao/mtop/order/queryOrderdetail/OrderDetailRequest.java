/*
 * Parameters for the order detail query: session id, archive switch and order id, plus static
 * flags for the API name, version and ecode check.
 */
package cyvolor.com.tao.mtop.order.queryOrderdetail;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 查询交易详情请求类<br>
 * 
 * 
 */
public class OrderDetailRequest implements IMTOPDataObject {
	/**
	 * 是否需要getEcode校验
	 */
	public final static boolean NEED_ECODE = true;

	public final static String version = "1.0";
	public final static String API_NAME = "mtop.order.queryOrderDetail";

	/**
	 * String参数：Session ID.
	 */
	private String sid;

	/**
	 * 布尔值参数：是否搜索存档交易. 默认值：false
	 */
	private boolean archive = false;

	/**
	 * 订单Id
	 */
	private long orderId;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 获取查询开关.视为针对"存档交易"还是未存档交易.<br>
	 * 
	 * @return true: 查询存档交易.<br>
	 *         false: 查询普通（非存档）交易.
	 */
	public boolean getArchive() {
		// The getter is named getArchive rather than isArchive. It returns false unless
		// setArchive(true) was called.
		return archive;
	}

	/**
	 * 设置查询开关.<br>
	 * 
	 * @param archive
	 *            true :查询存档交易, false: 查询普通（非存档）交易.
	 */
	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	/**
	 * orderId is a long primitive, so an unset request holds 0 rather than null. DoRateRequest
	 * keeps its order id as a String instead.
	 */
	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

}
