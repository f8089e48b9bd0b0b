/*
 * Bundles one cart group's info with its item list. The list getter returns the stored list
 * itself, so edits made through it change this group.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;
import java.io.Serializable;
import java.util.List;

/**
 * 购物车中的一个分组: 分组信息和分组下的宝贝
 */
public class GroupItem implements IMTOPDataObject, Serializable {

	/**
	 * Fixed so serialized groups stay compatible across changes to this class.
	 */
	private static final long serialVersionUID = 2754798812796252883L;

	private GroupInfo groupInfo;
	private List<Item> itemList;

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public List<Item> getItemList() {
		return itemList;
	}

	public void setItemList(List<Item> itemList) {
		this.itemList = itemList;
	}
}
