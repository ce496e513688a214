/*
 * Forwards a path to StringHelper.cleanPath and returns its result as is.
 */
package com.kg.web.utils;

import com.jfinal.utils.helper.StringHelper;

public class StringUtils {

	/** 规范路径，见 StringHelper.cleanPath */
	public static String cleanPath(String path) {
		return StringHelper.cleanPath(path);
	}
}
