/*
 * Wraps an action call and sorts what it throws. ActionException and BaseException pass through
 * unchanged, and everything else leaves as a RuntimeException. MessageException and BaseException
 * are logged at info level first.
 */
package com.jfinal.ext.interceptor;

import com.jfinal.aop.Invocation;
import com.jfinal.core.ActionException;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.exception.BaseException;
import com.jfinal.ext.exception.MessageException;

public class ExceptionInterceptor extends HttpInterceptor {

	@Override
	public void intercept(Invocation invocation, BaseController controller) {

		try {
			invocation.invoke();
		} catch (MessageException e) {
			if (logger.isInfoEnabled()) {
				// Logs the cause's stack trace when there is one, otherwise the exception's own.
				logger.info(e.getMessage(), e.getCause() == null ? e : e.getCause());
			}
			throw new RuntimeException(e);
		} catch (BaseException e) {
			if (logger.isInfoEnabled()) {
				logger.info(e.getMessage(), e.getCause() == null ? e : e.getCause());
			}
			throw e;
		} catch (final ActionException e) {
			// renderError and redirects of the action are handed to JFinal as they are
			throw e;
		} catch (final Throwable e) {
			// Checked exceptions and errors are wrapped so they can leave a method with no throws
			// clause.
			throw new RuntimeException(e);
		}
	}

}
