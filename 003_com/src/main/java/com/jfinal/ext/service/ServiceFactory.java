/*
 * Returns one shared, Enhancer-wrapped instance for each interface and name. On the first request
 * it creates the instance from the class whose @Nameable value matches, then caches it in a table.
 */
package com.jfinal.ext.service;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.jfinal.aop.Enhancer;
import com.jfinal.core.Nameable;
import com.jfinal.ext.route.ClassSearcher;

import java.util.List;

/**
 * jfinal 使用service 工厂
 */
public class ServiceFactory {

	/**
	 * Rows are the requested interface and columns are the name.
	 */
	private static final Table<Class<? extends IEnhance>, String, Object> serviceTable = HashBasedTable
			.create();

	/**
	 * 使用一个Service
	 */
	public static <T> T use(Class<? extends IEnhance> clazz) {
		return use(clazz, "");
	}

	/**
	 * 使用一个实现类
	 * 
	 * @param clazz
	 *            接口类
	 * @param key
	 *            service 全名 ，与@Nameable 里面的值一致
	 */
	@SuppressWarnings("unchecked")
	public static <T> T use(Class<? extends IEnhance> clazz,
			String key) {
		// A null key maps to the empty name, so use(clazz) and use(clazz, null) hit the same
		// entry.
		String name = key == null ? "" : key;
		Object obj = serviceTable.get(clazz, name);
		if (obj == null) {
			obj = create(clazz, name);
			serviceTable.put(clazz, name, obj);
		}
		return (T) obj;
	}


	@SuppressWarnings("unchecked")
	private static <T> T create(Class<? extends IEnhance> service, String name) {
		List<Class<? extends IEnhance>> enhances = ClassSearcher.of(service)
				.includeSelf(true).search();
		for (Class<? extends IEnhance> clazz : enhances) {
			Nameable nameable = clazz.getAnnotation(Nameable.class);
			// Only annotated classes qualify, and the first match in search order wins; if none
			// matches, an IllegalArgumentException is thrown.
			if (nameable != null && nameable.value().equals(name)) {
				return (T) Enhancer.enhance(clazz);
			}
		}
		throw new IllegalArgumentException("unkown " + service.getName()
				+ ": serviceName " + name);
	}

}
