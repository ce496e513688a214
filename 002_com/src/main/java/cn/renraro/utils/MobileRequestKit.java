/*
 * Flags a request as mobile when its User-Agent contains any listed keyword, ignoring case.
 */
package cn.renraro.utils;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class MobileRequestKit {

	/**
	 * The surrounding .* is needed because matches() must cover the whole header.
	 */
	private static final Pattern MOBILE = Pattern.compile(
			".*(android|iphone|ipod|ipad|windows phone|mobile|blackberry|symbian|opera mini|ucweb|micromessenger).*",
			Pattern.CASE_INSENSITIVE);

	/** 是否移动端请求 */
	public static boolean check(HttpServletRequest request) {
		String userAgent = request.getHeader("User-Agent");
		return userAgent != null && MOBILE.matcher(userAgent).matches();
	}
}
