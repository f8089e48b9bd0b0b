/*
 * Keeps one input value for the rate page; value is protected so subclasses can read and set it
 * directly.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.common.i.IMTOPDataObject;

/**
 * 评价页面各输入项的基类, value 为该项当前的值; 子类可以覆盖 getValue 给出默认值
 */
public class BaseCell implements IMTOPDataObject {
	protected String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
