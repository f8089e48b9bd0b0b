package cyvolor.com.taobao.mtop.trade.bagToFavor;

import android.taobao.common.i.IMTOPDataObject;

import java.util.List;

import cyvolor.com.taobao.mtop.trade.deleteBag.RelatedGroup;

/**
 * 
 * 用于标示相应的json对象
 */
public class Data implements IMTOPDataObject {
	/**
	 * Reuses RelatedGroup from the deleteBag package, so a change there also changes how this
	 * response is read.
	 */
	private List<RelatedGroup> relList;
	/**
	 * May be null when the response has no such field, as no default is set.
	 */
	private List<FavItem> favList;

	/**
	 * @return the relList
	 */
	public List<RelatedGroup> getRelList() {
		return relList;
	}

	/**
	 * @param relList
	 *            the relList to set
	 */
	public void setRelList(List<RelatedGroup> relList) {
		this.relList = relList;
	}

	/**
	 * @return the favList
	 */
	public List<FavItem> getFavList() {
		return favList;
	}

	/**
	 * @param favList
	 *            the favList to set
	 */
	public void setFavList(List<FavItem> favList) {
		this.favList = favList;
	}

}
