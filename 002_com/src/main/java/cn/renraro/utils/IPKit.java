/*
 * Resolves the client address from proxy headers or the socket, and tests an IPv4 address against
 * a "start~end" range.
 */
package cn.renraro.utils;

import javax.servlet.http.HttpServletRequest;

public class IPKit {

	private static final String[] PROXY_HEADERS = { "X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP", "WL-Proxy-Client-IP" };

	/** 客户端地址，先取代理头 */
	public static String getRemoteHost(HttpServletRequest request) {
		for (String header : PROXY_HEADERS) {
			String ip = request.getHeader(header);
			// Blank values and "unknown" fall through to the next header.
			if (ip != null && ip.trim().length() > 0 && !"unknown".equalsIgnoreCase(ip.trim())) {
				return ip.split(",")[0].trim();
			}
		}
		String ip = request.getRemoteAddr();
		// IPv6 loopback is reported as 127.0.0.1.
		return "0:0:0:0:0:0:0:1".equals(ip) ? "127.0.0.1" : ip;
	}

	/** ip是否在"起始ip~结束ip"范围内 */
	public static boolean isInIpRange(String ipSection, String ip) {
		String[] range = ipSection.trim().split("~");
		if (range.length != 2 || ip == null) {
			return false;
		}
		long value = toLong(ip.trim());
		return value >= 0 && value >= toLong(range[0].trim()) && value <= toLong(range[1].trim());
	}

	private static long toLong(String ip) {
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			try {
				// Base-256 accumulation of the four dotted parts.
				value = value * 256 + Integer.parseInt(part);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return value;
	}
}
