/*
 * Full-string regex match; a null value never matches.
 */
package cn.renraro.utils;

import java.util.regex.Pattern;

public class RegexKit {

	/** 整个值匹配正则 */
	public static boolean matcher(String value, String regex) {
		return value != null && Pattern.compile(regex).matcher(value).matches();
	}
}
