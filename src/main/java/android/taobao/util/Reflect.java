/*
 * Writes a field by name through reflection, with access checks turned off.
 */
package android.taobao.util;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class Reflect {

	/**
	 * 设置 clz 中声明的(可为私有)字段的值, 失败时返回 false
	 */
	public static boolean fieldSet(Class<?> clz, Object obj, String fieldName, Object value) {
		try {
			// getDeclaredField looks only at clz itself, not its superclasses; pass a null obj for
			// a static field.
			Field field = clz.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(obj, value);
			return true;
		} catch (Exception e) {
			TaoLog.Logw("Reflect", "fieldSet " + fieldName + " failed: " + e);
			return false;
		}
	}
}
