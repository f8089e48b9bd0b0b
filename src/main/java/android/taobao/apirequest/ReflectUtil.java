/*
 * Reflection helpers between beans and the request layer. convert flattens a bean into data
 * params, and the two getters read a single value by name, either from public fields or from
 * getters and then fields.
 */
package android.taobao.apirequest;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 请求对象与返回对象的反射工具
 */
class ReflectUtil {

	/**
	 * 把请求对象的实例字段转为 MTaoApiRequest 的 data 字段, 值写成 json 字面量
	 * (字符串带引号, 对象与数组为 json)。静态字段 (API_NAME、VERSION、NEED_ECODE ...) 不在其中。
	 */
	static MTaoApiRequest convert(Object input) {
		MTaoApiRequest request = new MTaoApiRequest();
		if (input == null) {
			return request;
		}
		Class<?> clz = input.getClass();
		// Walks from the concrete class up to, but not including, Object, so inherited instance
		// fields are sent too; null values are skipped.
		while (clz != null && clz != Object.class) {
			Field[] fields = clz.getDeclaredFields();
			for (Field field : fields) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(input);
					if (value != null) {
						request.addDataParam(field.getName(), JSON.toJSONString(value));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			clz = clz.getSuperclass();
		}
		return request;
	}

	/**
	 * 取公有字段(含静态)的值, 字段名不分大小写 (请求类中写作 version 或 VERSION)。没有时返回 null。
	 */
	static Object getPublicFieldValueByName(String name, Object obj) {
		if (obj == null || name == null) {
			return null;
		}
		Field[] fields = obj.getClass().getFields();
		// Returns the first case-insensitive match in getFields order.
		for (Field field : fields) {
			if (field.getName().equalsIgnoreCase(name)) {
				try {
					return field.get(obj);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * 取字段值: 先找 getter, 再找本类及父类中同名字段。没有时返回 null。
	 */
	static Object getFieldValueByName(String name, Object obj) {
		if (obj == null || name == null || name.length() == 0) {
			return null;
		}
		// The getter name is built by capitalizing the first letter, e.g. itemId becomes
		// getItemId; getMethod finds only public methods.
		String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method method = obj.getClass().getMethod(getter);
			return method.invoke(obj);
		} catch (Exception e) {
		}
		Class<?> clz = obj.getClass();
		while (clz != null && clz != Object.class) {
			try {
				Field field = clz.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(obj);
			} catch (NoSuchFieldException e) {
				clz = clz.getSuperclass();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
