/*
 * Classifies requests as Ajax or JSON by their headers, and renders as JSON when they are
 * JsonRender instances.
 */
package cn.renraro.utils;

import javax.servlet.http.HttpServletRequest;

import com.jfinal.render.JsonRender;
import com.jfinal.render.Render;

/**
 * 判断请求或渲染的返回类型
 */
public class ReturnKit {

	public static boolean isAjax(HttpServletRequest request) {
		return "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"));
	}

	/** 请求的Accept或Content-Type为json */
	public static boolean isJson(HttpServletRequest request) {
		return contains(request.getHeader("Accept"), "application/json")
				|| contains(request.getContentType(), "application/json");
	}

	public static boolean isJson(Render render) {
		return render instanceof JsonRender;
	}

	private static boolean contains(String header, String type) {
		// Lower-casing lets "Application/JSON; charset=UTF-8" match too.
		return header != null && header.toLowerCase().contains(type);
	}
}
