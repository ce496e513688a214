/*
 * Stores per-section form data in the Ehcache region "sectionData", keyed either by an explicit
 * key or by the request's "sid" parameter. put(request) saves the request's non-blank parameters,
 * get(request) turns them back into a flat map, and remove(request) drops the entry. All three
 * must see the same sid to address one entry.
 */
package com.kg.web.utils;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multiset;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.ehcache.CacheKit;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class SectionUtils {

	public static final void put(String key, Object obj) {
		CacheKit.put("sectionData", key, obj);
	}

	public static final <T> T get(String key) {
		return CacheKit.get("sectionData", key);
	}

	public static final boolean put(HttpServletRequest request) {

		String sectionid = request.getParameter("sid");

		ArrayListMultimap<String, String> map = ArrayListMultimap.create();

		@SuppressWarnings("unchecked")
		Map<String, String[]> en = request.getParameterMap();

		Set<String> keys = en.keySet();
		for (String name : keys) {
			if (name.equals("sid")) {
				continue;
			}
			// getParameter returns only the first value of each name, so every name holds at most
			// one value; blank values are skipped.
			String value = request.getParameter(name);
			if (StrKit.notBlank(value)) {
				map.put(name, value);
			}
		}

		CacheKit.put("sectionData", sectionid, map);

		return true;
	}

	public static final void remove(HttpServletRequest request) {
		String sectionid = request.getParameter("sid");
		CacheKit.remove("sectionData", sectionid);
	}

	@SuppressWarnings("unchecked")
	public static final Map<String, String> get(HttpServletRequest request) {

		String sectionid = request.getParameter("sid");

		ArrayListMultimap<String, String> map = (ArrayListMultimap<String, String>) CacheKit.get("sectionData",
				sectionid);
		if (map != null) {
			Map<String, String> ret = Maps.newHashMap();
			// keys() repeats a key once per value, so a key may be visited more than once; each
			// visit rebuilds the same joined string, so the result is unchanged.
			Multiset<String> keys = map.keys();
			for (String key : keys) {
				List<String> list = map.get(key);
				StringBuffer sb = new StringBuffer();
				if (list != null) {
					for (String item : list) {
						sb.append(item);
					}
				}
				// Values are concatenated with no separator, so ["a","b"] becomes "ab".
				ret.put(key, sb.toString());
			}
			return ret;
		}
		// Nothing is cached under this sid.
		return null;
	}
}
