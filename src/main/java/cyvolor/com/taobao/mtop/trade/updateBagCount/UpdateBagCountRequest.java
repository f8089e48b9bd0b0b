/*
 * Holds the parameters for one mtop.trade.updateBagCount call: session id, group id, the cart
 * entry, its new quantity and the related cart ids. Setters are the only access, and nothing in
 * the class reads the values back or checks them.
 */
package cyvolor.com.taobao.mtop.trade.updateBagCount;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class UpdateBagCountRequest implements IMTOPDataObject {
	/**
	 * The API name and version are read as constants when the call is built, so renaming a field
	 * or changing a value changes which remote call is made.
	 */
	public static final String API_NAME = "mtop.trade.updateBagCount";
	/**
	 * The wildcard "*", as for deleteBag, whose answer shape this call shares.
	 */
	public static final String version = "*";
	/**
	 * Marked true, so this call is sent only with the session's ecode.
	 */
	public static final boolean NEED_ECODE = true;

	private String sid;

	private String groupId;

	private String cartId;

	/**
	 * 修改后的购买数量
	 */
	private int quantity;

	/**
	 * Kept as one string rather than a list, so several ids travel in a single value, e.g.
	 * "cartId,cartId,".
	 */
	private String relatedCartIds;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	/**
	 * Stored as given, with no range check here, so zero or a negative count is kept; an unset
	 * quantity stays 0.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRelatedCartIds(String relatedCartIds) {
		this.relatedCartIds = relatedCartIds;
	}
}
