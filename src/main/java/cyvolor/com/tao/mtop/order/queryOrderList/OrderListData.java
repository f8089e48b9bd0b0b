/*
 * Data part of the order list response: a cell list of order items, plus lastStartRow and total,
 * both kept as strings.
 */
package cyvolor.com.tao.mtop.order.queryOrderList;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

/**
 * 
 * 接口mtop.order.queryOrderList 返回（gson解析）对象中的Data类型
 * 
 */
public class OrderListData implements IMTOPDataObject {

	/**
	 * This has the same String type as QueryOrderListRequest.lastStartRow, so the value can be
	 * passed to that setter unchanged.
	 */
	private String lastStartRow;
	private String total;
	private ArrayList<OrderItemData> cell;
	
	public String getLastStartRow() {
		return lastStartRow;
	}
	public void setLastStartRow(String lastStartRow) {
		this.lastStartRow = lastStartRow;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	/**
	 * Null, not empty, until setCell is called, so check it before iterating.
	 */
	public ArrayList<OrderItemData> getCell() {
		return cell;
	}
	public void setCell(ArrayList<OrderItemData> cell) {
		this.cell = cell;
	}
	
}
