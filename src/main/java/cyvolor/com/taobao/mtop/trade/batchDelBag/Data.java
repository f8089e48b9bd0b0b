/*
 * Holds the batch-delete result as a list of RelatedGroup objects from the deleteBag package, so
 * single and batch deletes report groups in one shape.
 */
package cyvolor.com.taobao.mtop.trade.batchDelBag;

import android.taobao.common.i.IMTOPDataObject;

import java.util.List;

import cyvolor.com.taobao.mtop.trade.deleteBag.RelatedGroup;

/**
 * 
 * 用于标示相应的json对象
 */
public class Data implements IMTOPDataObject {
	private List<RelatedGroup> relatedGroupList;

	/**
	 * @return the relatedGroupList
	 */
	public List<RelatedGroup> getRelatedGroupList() {
		// Returns the stored list reference itself, which is null until set.
		return relatedGroupList;
	}

	/**
	 * @param relatedGroupList
	 *            the relatedGroupList to set
	 */
	public void setRelatedGroupList(List<RelatedGroup> relatedGroupList) {
		this.relatedGroupList = relatedGroupList;
	}

}
