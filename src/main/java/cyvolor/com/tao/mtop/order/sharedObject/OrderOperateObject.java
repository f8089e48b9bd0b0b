/*
 * Wraps one operation name as a Serializable holder, so it can be serialized inside an
 * OrderItemData.
 */
package cyvolor.com.tao.mtop.order.sharedObject;

import android.taobao.common.i.IMTOPDataObject;
import java.io.Serializable;

/**
 * 订单支持的一个操作, name 的取值见 OrderOperateEnum
 */
public class OrderOperateObject implements IMTOPDataObject, Serializable {

	private static final long serialVersionUID = -3327933384761719314L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
