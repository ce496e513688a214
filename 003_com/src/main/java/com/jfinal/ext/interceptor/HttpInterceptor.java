/*
 * Base for interceptors that work with the controller as a BaseController: the framework's
 * one-argument intercept casts the controller and passes both to the subclass's two-argument
 * method.
 */
package com.jfinal.ext.interceptor;

import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.feature.message.Mck;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpInterceptor implements Interceptor {
	protected static Logger logger = LoggerFactory.getLogger(HttpInterceptor.class);

	@Override
	public void intercept(Invocation invocation) {
		// Throws ClassCastException if the action's controller does not extend BaseController.
		this.intercept(invocation, (BaseController) invocation.getController());
	}

	public String getLocale() {
		// Locale that RestfulInterceptor uses to look up messages; returns Mck's default unless a
		// subclass overrides it.
		return Mck.defaultLocale;
	}

	public abstract void intercept(Invocation invocation, BaseController controller);
}
