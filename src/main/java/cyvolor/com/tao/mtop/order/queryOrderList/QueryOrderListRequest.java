/*
 * Parameter object for the order list query, holding status, keyword, archive switch, start row
 * and offset, plus static API flags.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 订单请求参数类
 * 
 * 
 */
public class QueryOrderListRequest implements IMTOPDataObject {
	/**
	 * 是否需要getEcode校验
	 */
	public final static boolean NEED_ECODE = true;

	/**
	 * version and API_NAME are static, so they are shared by all instances rather than set per
	 * request.
	 */
	public final static String version = "1.0";
	public final static String API_NAME = "mtop.order.queryOrderList";

	/**
	 * 参数：statusId 订单状态 类型：int 是否必填：Y
	 */
	private int statusId;

	/**
	 * 参数：q 查询关键词 类型：string 是否必填：N
	 */
	private String q;

	/**
	 * 参数：“历史订单（存档）”的开关状态，默认false；true，获取存档列表
	 */
	private boolean archive;

	/**
	 * 参数：lastStartRow 历史订单开始行数
	 */
	private String lastStartRow;

	/**
	 * 参数：offsetRow 偏移量
	 */
	private int offsetRow;

	/**
	 * statusId takes an OrderStatusId value. For example, WAIT_TO_PAY_ORDERS.getValue() gives 0
	 * and HISTORY_ORDERS gives 8. If left unset it stays 0, which is the same as
	 * WAIT_TO_PAY_ORDERS.
	 */
	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	/**
	 * archive is false unless setArchive(true) is called.
	 */
	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public String getLastStartRow() {
		return lastStartRow;
	}

	public void setLastStartRow(String lastStartRow) {
		this.lastStartRow = lastStartRow;
	}

	/**
	 * offsetRow is a primitive, so it is 0 when never set.
	 */
	public int getOffsetRow() {
		return offsetRow;
	}

	public void setOffsetRow(int offsetRow) {
		this.offsetRow = offsetRow;
	}
}
