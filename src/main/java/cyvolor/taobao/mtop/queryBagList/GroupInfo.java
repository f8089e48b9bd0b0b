/*
 * Describes one bag group: an id, a title, an int type, promotion text and a list of description
 * strings, all set and read through plain accessors with no validation.
 */
package cyvolor.taobao.mtop.queryBagList;

import android.taobao.common.i.IMTOPDataObject;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 用于标示相应的json对象
 */
public class GroupInfo implements IMTOPDataObject, Serializable {
	private static final long serialVersionUID = -7588268493026784344L;
	/**
	 * Description lines are kept as separate strings, and the list reference is stored and
	 * returned as given.
	 */
	private List<String> groupDesc;
	private String groupId;
	private String groupTitle;
	/**
	 * A primitive int, so it is zero until set.
	 */
	private int groupType;
	private String groupPromotionInfo;

	public String getGroupTitle() {
		return groupTitle;
	}

	public List<String> getGroupDesc() {
		return groupDesc;
	}

	public String getGroupId() {
		return groupId;
	}

	public int getGroupType() {
		return groupType;
	}

	public String getGroupPromotionInfo() {
		return groupPromotionInfo;
	}

	public void setGroupDesc(List<String> groupDesc) {
		this.groupDesc = groupDesc;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setGroupPromotionInfo(String groupPromotionInfo) {
		this.groupPromotionInfo = groupPromotionInfo;
	}

}
