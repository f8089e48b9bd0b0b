/*
 * Holds one list item's data. Adapters call isChanged to decide whether a row already showing this
 * item must be bound again.
 */
package android.taobao.datalogic;

/**
 * 列表中的一项数据, 可包装一个返回对象
 */
public class ItemDataObject {
	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * 行已绑定本项时是否需要重新绑定; 默认总是重新绑定
	 */
	public boolean isChanged() {
		return true;
	}
}
