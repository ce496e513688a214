/*
 * Template tag that looks up an object in the named cache by key and renders its body through
 * BaseTag.iterator, once for each element or entry; a missing entry renders once with null bound.
 */
package com.jfinal.ext.beetl.tag;

import com.jfinal.plugin.ehcache.CacheKit;

public class CacheTag extends BaseTag {
	@Override
	public void render() {
		String cacheName = String.valueOf(getAttributeValue("cacheName")), key = String
				.valueOf(getAttributeValue("key"));
		Object object = CacheKit.get(cacheName, key);
		this.iterator(object);
	}
}
