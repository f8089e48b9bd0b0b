package cyvolor.com.taobao.mtop.trade.batchDelBag;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class Item implements IMTOPDataObject {
	/**
	 * Field names match the JSON keys of the request, so renaming one changes what is sent.
	 */
	private String groupId;
	private String cartId;
	/**
	 * Kept as one string rather than a list, so several ids travel in a single value.
	 */
	private String relatedCartIds;

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @return the cartId
	 */
	public String getCartId() {
		return cartId;
	}

	/**
	 * @param cartId to set
	 */
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	/**
	 * @return the relatedCartIds
	 */
	public String getRelatedCartIds() {
		return relatedCartIds;
	}

	/**
	 * @param relatedCartIds to set
	 */
	public void setRelatedCartIds(String relatedCartIds) {
		this.relatedCartIds = relatedCartIds;
	}

}
