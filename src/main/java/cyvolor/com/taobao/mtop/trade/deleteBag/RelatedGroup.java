/*
 * Pairs a group id with the price list for that group. The list is null until set, and the getter
 * returns the stored list without copying it.
 */
package cyvolor.com.taobao.mtop.trade.deleteBag;

import android.taobao.common.i.IMTOPDataObject;
import java.util.List;

/**
 * 操作后服务器返回的关联分组, 带该分组下宝贝的最新价格
 */
public class RelatedGroup implements IMTOPDataObject {

	private String groupId;
	private List<Item> itemList;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<Item> getItemList() {
		return itemList;
	}

	public void setItemList(List<Item> itemList) {
		this.itemList = itemList;
	}
}
