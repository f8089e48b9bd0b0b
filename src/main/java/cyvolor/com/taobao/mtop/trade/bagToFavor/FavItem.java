/*
 * Reports whether moving the cart entry named by cartId to favorites worked.
 */
package cyvolor.com.taobao.mtop.trade.bagToFavor;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 加入收藏操作中一件宝贝的结果, 失败时 msg 为原因
 */
public class FavItem implements IMTOPDataObject {

	private String cartId;
	/**
	 * Primitive, so it reads false when never set, and a missing result looks the same as a
	 * failure.
	 */
	private boolean success;
	private String msg;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
