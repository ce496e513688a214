/*
 * Binds the request and response into AuthzContext for downstream handlers and clears the thread's
 * context afterwards, even when the chain throws.
 */
package com.jfinal.ext.authz;

import com.jfinal.handler.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 授权处理器，将请求与响应绑定到当前线程
 */
public class AuthzHandler extends Handler {

	@Override
	public void handle(String target, HttpServletRequest request,
			HttpServletResponse response, boolean[] isHandled) {

		try {
			AuthzContext.bind(request);
			AuthzContext.bind(response);
			next.handle(target, request, response, isHandled);
		} finally {
			AuthzContext.remove();
		}

	}
}
