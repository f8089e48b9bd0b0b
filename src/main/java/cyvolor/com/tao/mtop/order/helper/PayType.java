package cyvolor.com.tao.mtop.order.helper;

/**
 * 订单支付类操作的类型.<br>
 * 与 OrderOperateEnum 中的 pay / helpPay / confirmGood 一一对应.
 */
public enum PayType {
	/**
	 * 我要付款
	 */
	PAY,
	/**
	 * 朋友代付
	 */
	FRIEND_HELP_PAY,
	/**
	 * 确认收货
	 */
	CONFIRM_RECEIVE
}
