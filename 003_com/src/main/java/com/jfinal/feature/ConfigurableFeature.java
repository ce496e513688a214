package com.jfinal.feature;

import com.google.common.collect.Maps;
import com.jfinal.core.Feature;

import java.util.Map;

/**
 * 使用put(key, value)配置属性
 */
public abstract class ConfigurableFeature extends Feature {

	private Map<String, String> prop = null;

	/**
	 * 配置属性
	 * 
	 * @param key
	 *            配置key
	 * @param value
	 *            配置属性
	 * @return this
	 */
	public ConfigurableFeature put(String key, String value) {
		if (prop == null)
			prop = Maps.newHashMap();
		prop.put(key, value);
		return this;
	}

	/**
	 * 获取配置属性
	 * 
	 * @param key
	 * @return value
	 */
	public String get(String key) {
		if (prop == null) {
			throw new RuntimeException("No initialization properties!");
		}
		return prop.get(key);
	}
}
