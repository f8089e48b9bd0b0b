/*
 * Single-method hook: restruct takes one parsed object and returns the reshaped one.
 */
package android.taobao.apirequest;

/**
 * 把解析出的返回对象重组为列表页数据
 */
public interface IDataRestructor {
	public Object restruct(Object param);
}
