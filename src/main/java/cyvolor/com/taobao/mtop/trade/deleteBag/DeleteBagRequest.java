/*
 * Carries parameters for deleting one bag entry: the API name, a "*" version and NEED_ECODE as
 * constants, plus per-call sid, ecode, groupId, cartId and relatedCartIds strings set through
 * plain accessors.
 */
package cyvolor.com.taobao.mtop.trade.deleteBag;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 
 * 用于标示相应的json对象
 */
public class DeleteBagRequest implements IMTOPDataObject {
	public static final String API_NAME = "mtop.trade.deleteBag";
	public static final String version = "*";
	public static final boolean NEED_ECODE = true;

	/**
	 * This is the only request class here with an ecode field, and its setter stores the value as
	 * given with no checks.
	 */
	private String ecode;
	private String sid;
	private String groupId;
	private String cartId;
	private String relatedCartIds;

	public void setEcode(String value) {
		this.ecode = value;
	}

	public String getEcode() {
		return this.ecode;
	}

	public String getSid() {
		return this.sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getRelatedCartIds() {
		return relatedCartIds;
	}

	public void setRelatedCartIds(String relatedCartIds) {
		this.relatedCartIds = relatedCartIds;
	}

}
