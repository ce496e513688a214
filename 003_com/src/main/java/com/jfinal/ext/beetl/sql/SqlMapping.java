/*
 * Holds the name-to-value map bound while a SQL template renders, so callers can read those values
 * back after rendering; get resolves a dotted name one level deep into a Model or Map.
 */
package com.jfinal.ext.beetl.sql;

import com.google.common.collect.Maps;
import com.jfinal.ext.exception.BaseException;
import com.jfinal.plugin.activerecord.Model;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * request 参数和请求参数的再封装
 * 
 */
public class SqlMapping {
	public final static Logger log = LoggerFactory.getLogger(SqlMapping.class);

	// 参数映射
	Map<String, Object> mapping;

	public SqlMapping() {
		mapping = Maps.newHashMap();
	}

	protected SqlMapping putAll(Map<String, Object> param) {
		if (param != null) {
			mapping.putAll(param);
		}
		return this;
	}

	/**
	 * 可以采用，连缀的方式调用
	 * 
	 * @param key
	 * @param obj
	 * @return
	 */
	protected SqlMapping put(String key, Object obj) {
		if (obj == null) {
			log.warn("value of '{}' is null ", key);
			return this;
		}

		// The first value put under a key stays: a later put is logged and ignored, unlike putAll,
		// which overwrites.
		if (mapping.containsKey(key)) {
			log.error("'{}' already exists ", key);
			return this;
		}

		mapping.put(key, obj);
		return this;
	}

	public Map<String, Object> getMapping() {
		return this.mapping;
	}

	/**
	 * 采用 类式语法 访问。 可访问 Model中的数据 如：user.name 等于 Model类中的user.get("name")
	 * 
	 * @param name
	 * @return
	 */
	public Object get(String name) {

		// Only the first dot splits, so "user.address.city" reads the key "address.city" from the
		// user object.
		int x = name.indexOf(".");
		if (x == -1) {
			return mapping.get(name);
		}

		String meta = name.substring(0, x);
		String _name = name.substring(x + 1);
		Object object = mapping.get(meta);
		Object obj = null;
		if (object instanceof Model) {
			obj = ((Model<?>) object).get(_name);
		} else if (object instanceof Map) {
			obj = ((Map) object).get(_name);
		} else if (object != null) {
			// A missing top-level key yields null, while any other non-null type throws.
			throw new BaseException("not support class:" + object.getClass());
		}

		return obj;
	}
}
