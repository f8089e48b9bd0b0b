/*
 * Holds the queried bag contents: a list of GroupItem groups marked valid, one GroupItem for
 * invalid entries, an int order limit and an order URL string.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 用于标示相应的json对象
 */
public class BagList implements IMTOPDataObject, Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized BagList objects readable while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -7441714826812854821L;

	/**
	 * A primitive int, so it stays zero until set.
	 */
	private int orderLimit;

	private List<GroupItem> validGroupList;

	private GroupItem invalidGroup;

	private String orderUrl;

	public int getOrderLimit() {
		return orderLimit;
	}

	public void setOrderLimit(int orderLimit) {
		this.orderLimit = orderLimit;
	}

	public List<GroupItem> getValidGroupList() {
		return validGroupList;
	}

	public GroupItem getInvalidGroup() {
		return invalidGroup;
	}

	public void setValidGroupList(List<GroupItem> validGroupList) {
		this.validGroupList = validGroupList;
	}

	public void setInvalidGroup(GroupItem invalidGroup) {
		this.invalidGroup = invalidGroup;
	}

	public String getOrderUrl() {
		return orderUrl;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

}
