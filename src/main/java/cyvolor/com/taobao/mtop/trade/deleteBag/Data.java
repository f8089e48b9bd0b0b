/*
 * Holds one RelatedGroup, kept in the field relatedGroupList and reached through getRelatedGroup;
 * UpdateBagCountResponse reuses this type.
 */
package cyvolor.com.taobao.mtop.trade.deleteBag;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class Data implements IMTOPDataObject {

	private RelatedGroup relatedGroupList;

	public RelatedGroup getRelatedGroup() {
		return relatedGroupList;
	}

	public void setRelatedGroup(RelatedGroup relatedGroupList) {
		this.relatedGroupList = relatedGroupList;
	}

}
