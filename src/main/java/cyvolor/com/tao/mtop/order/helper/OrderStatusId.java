package cyvolor.com.tao.mtop.order.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 此枚举的目的是用来订单列表页面获取服务器上订单数据所需要的订单状态。<br>
 * 适用场景：获取订单列表数据，所有在cell标签里的status字段的值<br>
 * 
 * 例如，获取"待付款"列表数据，枚举WAIT_TO_PAY_ORDERS，对应的数值为0；<br>
 * 如果传给后台0，则显示的是“待付款”页面的订单列表数据。 使用方法： service.setStatusId(
 * OrderStatusId.WAIT_TO_PAY_ORDERS.getValue()). <br>
 * 
 */

public enum OrderStatusId {
	/**
	 * 对应数值：0，订单列表--待付款页面
	 */
	WAIT_TO_PAY_ORDERS(0),

	/**
	 * 对应数值：1，订单列表--待确认页面
	 */
	WAIT_TO_CONFIRM_ORDERS(1),

	/**
	 * 对应数值：2， 订单列表--已付款页面
	 */
	PAYED__ORDERS(2),

	/**
	 * 对应数值：3， 订单列表--退款页面
	 */
	REFUND_ORDERS(3),

	/**
	 * 对应数值：4， 订单列表--所有订单页面
	 */
	ALL_ORDERS(4),

	/**
	 * 对应数值：5， 用来表示物流数据的status<br>
	 * 
	 */
	LOGISTIC_INFO(5),

	/**
	 * 对应数值：6 订单列表--待发货页面
	 */
	WAIT_TO_SHIPMENTS_ORDERS(6),

	/**
	 * 对应数值：7 订单列表--待评价页面
	 */
	WAIT_TO_EVALUATE_ORDERS(7),

	/**
	 * 对应数值：8 订单列表--“存档”列表，后台称之为“历史列表”
	 */
	HISTORY_ORDERS(8);

	/**
	 * Built once from values() in a static block, so fromValue works for every constant. Two
	 * constants sharing one number would leave only the later one in the map.
	 */
	private static final Map<Integer, OrderStatusId> map = new HashMap<Integer, OrderStatusId>();
	static {
		for (OrderStatusId returncode : OrderStatusId.values()) {
			map.put(returncode.getValue(), returncode);
		}
	}

	private final int value;

	private OrderStatusId(int value) {
		this.value = value;
	}

	/**
	 * 获取类型对应的 int value.<br>
	 * 
	* @return int value.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns null for a number no constant uses, for example 9 or -1. The map is keyed by the
	 * boxed int value.
	 */
	public static final OrderStatusId fromValue(int i) {
		return map.get(i);
	}
}
