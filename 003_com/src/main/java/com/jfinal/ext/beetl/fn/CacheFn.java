/*
 * Template function that reads a cached value from the cache named by its first argument.
 */
package com.jfinal.ext.beetl.fn;

import com.jfinal.plugin.ehcache.CacheKit;

import org.beetl.core.Context;

/**
 * 读取缓存，键为 args[2] + "@" + args[1]
 * 
 */
public class CacheFn extends BaseFn {

	@Override
	public Object call(Object[] args, Context context) {
		String cacheName = (String) args[0];
		Object key = args[1];
		String method = args[2].toString();

		// With key 5 and method "list", the entry read is "list@5".
		return CacheKit.get(cacheName, method + "@" + key.toString());
	}

}
