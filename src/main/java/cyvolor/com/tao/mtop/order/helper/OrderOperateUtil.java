package cyvolor.com.tao.mtop.order.helper;

import java.util.ArrayList;
import java.util.Iterator;

import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;

/**
 * 订单操作工具类
 * 
 */
public class OrderOperateUtil {
	/**
	 * 判断订单的 订单操作列表 中, 有没有出现 指定的订单操作 参数.<br>
	 * 
	 * @param orderOperate
	 *            订单的操作列表
	 * @param operateEnum
	 *            指定订单操作
	 * @return true: 订单操作列表中, 出现 指定的订单操作.<br>
	 *         false: 其他情况
	 */
	public static boolean hasOperate(
			ArrayList<OrderOperateObject> orderOperate,
			OrderOperateEnum operateEnum) {
		// A null list, a null operation or an empty list all give false, never an exception.
		if (orderOperate == null || operateEnum == null
				|| orderOperate.size() == 0) {
			return false;
		}
		Iterator<OrderOperateObject> iterator = orderOperate.iterator();
		while (iterator.hasNext()) {
			OrderOperateObject operate = iterator.next();
			// Null entries are skipped. The enum value goes on the left of equals, so a null name
			// just fails to match. Duplicate names make no difference, because the first match
			// returns.
			if (operate != null
					&& operateEnum.getValue().equals(operate.getName())) {
				return true;
			}
		}
		return false;
	}
}
