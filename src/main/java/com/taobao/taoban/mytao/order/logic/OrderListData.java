/*
 * Holds one page of the order list response: the order rows in cell, the total count, the lastPage
 * flag and the lastStartRow cursor. OrderHistoryListParamBuilder reads the cursor to build the
 * next request and reads the flag to decide whether paging ends.
 */
package com.taobao.taoban.mytao.order.logic;

import android.taobao.common.i.IMTOPDataObject;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;

public class OrderListData implements IMTOPDataObject {
	private String lastPage;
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

	public ArrayList<OrderItemData> getCell() {
		return cell;
	}

	public void setCell(ArrayList<OrderItemData> cell) {
		this.cell = cell;
	}

	public String getLastPage() {
		return lastPage;
	}

	public void setLastPage(String lastPage) {
		this.lastPage = lastPage;
	}
}
