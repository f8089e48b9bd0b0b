package cyvolor.com.tao.mtop.order.helper;

/**
 * 
 * 该枚举类型是所有后端返回支持的所有操作<br>
 * 后续如果要新加操作，可以在这里加上。<br>
 * 获取值的时候，用getValue()方法。<br>
 * 
 */
public enum OrderOperateEnum {
	/**
	 * 我要付款操作
	 */
	PAY("pay"),

	/**
	 * 喊人支付，代付操作
	 */
	HELP_PAY("helpPay"),

	/**
	 * 确认确货操作
	 */
	CONFIRM_GOOD("confirmGood"),

	/**
	 * 提醒发货操作
	 */
	NOTIFY_DELIVERY("notifyDelivery"),

	/**
	 * 查看订单操作
	 */
	VIEW_CARD("viewCard"),
	
	/**
	 * 查看订单操作
	 */
	VIEW_CARD_2("viewCard2"),
	
	
	/**
	 * 取消订单操作
	 */
	CANCEL_ORDER("cancelOrder"),

	/**
	 * 评论订单操作
	 */
	RATE_ORDER("rateOrder"),

	/**
	 * 查看物流操作
	 */
	VIEW_LOGISTIC("viewLogistic");

	/**
	 * Holds the exact string the backend sends as an operation name; OrderOperateUtil.hasOperate
	 * compares it case-sensitively with OrderOperateObject.getName(), so changing it breaks
	 * matching.
	 */
	private final String value;

	private OrderOperateEnum(String value) {
		this.value = value;
	}

	/**
	 * 获取操作字符串描述.<br>
	 * 
	* @return 操作的描述字符串, 比如 "pay".
	 */
	public String getValue() {
		return value;
	}
}
