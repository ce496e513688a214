/*
 * Caches one instance per BaseConf subclass, created reflectively on first use, and forwards
 * file-name lookups to ConfKit.
 */
package com.jfinal.ext.conf;

import com.google.common.collect.Maps;
import com.jfinal.utils.helper.reflect.Reflect;

import java.util.Map;

public class ConfHelper {
	static final Map<Class<?>, BaseConf> confs = Maps.newConcurrentMap();

	public static <T> T use(Class<T> confClazz) {
		BaseConf baseconf = confs.get(confClazz);
		if (baseconf == null) {
			baseconf = Reflect.on(confClazz).create().get();
			confs.put(confClazz, baseconf);
		}
		// The cached object is cast to T, so confClazz is expected to be a BaseConf subclass.
		return (T) baseconf;

	}

	public static Conf use(String fileName) {
		return ConfKit.use(fileName);
	}
}
