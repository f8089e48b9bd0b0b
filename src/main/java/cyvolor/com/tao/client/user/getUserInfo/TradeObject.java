/*
 * A plain bean of four order counts filled through setters. Each field starts null and is held as
 * a String, so a caller that needs a number must parse it and handle null or non-numeric text.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 交易计数: 待付款、已付款待发货、待确认收货、待评价的订单数, 都按 String 保存
 */
public class TradeObject implements IMTOPDataObject {

	private String toPayBiz;
	private String hasPaid;
	private String toConfirmBiz;
	private String toComment;

	public String getToPayBiz() {
		return toPayBiz;
	}

	public void setToPayBiz(String toPayBiz) {
		this.toPayBiz = toPayBiz;
	}

	public String getHasPaid() {
		return hasPaid;
	}

	public void setHasPaid(String hasPaid) {
		this.hasPaid = hasPaid;
	}

	public String getToConfirmBiz() {
		return toConfirmBiz;
	}

	public void setToConfirmBiz(String toConfirmBiz) {
		this.toConfirmBiz = toConfirmBiz;
	}

	public String getToComment() {
		return toComment;
	}

	public void setToComment(String toComment) {
		this.toComment = toComment;
	}
}
