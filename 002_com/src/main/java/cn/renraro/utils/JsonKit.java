/*
 * Serializes by getters through JFinal's JsonKit, or by gathering declared instance fields into a
 * map and serializing that.
 */
package cn.renraro.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 转json：按getter(JFinal的JsonKit)，或按字段
 */
public class JsonKit {

	public static String toJson(Object obj) {
		return com.jfinal.kit.JsonKit.toJson(obj);
	}

	public static String toJson(Object obj, boolean hasGetter) {
		if (hasGetter || obj == null) {
			return toJson(obj);
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Walks from the subclass upward, so when a field name is hidden, the subclass value is
		// the one kept.
		for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
					continue;
				}
				try {
					// Needed to read private fields.
					field.setAccessible(true);
					map.put(field.getName(), field.get(obj));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return toJson(map);
	}
}
