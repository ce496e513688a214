/*
 * Runs the action in JSON mode: it flags the request as restful and turns any throwable into a
 * JSON message response instead of letting it propagate.
 */
package com.jfinal.ext.interceptor;

import com.jfinal.aop.Invocation;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.exception.MessageException;
import com.jfinal.feature.message.MessageHelper;

public class RestfulInterceptor extends HttpInterceptor {

	@Override
	public void intercept(Invocation invocation, BaseController controller) {

		controller.setAttr("restful", true);
		try {
			invocation.invoke();
		} catch (MessageException e) {
			if (logger.isInfoEnabled()) {
				logger.info(e.getMessage(), e.getCause() == null ? e : e.getCause());
			}
			// The message text is resolved for getLocale(), so overriding that method changes the
			// response language.
			controller.renderJson(MessageHelper.getMessage(e, getLocale()));
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			// Other failures are logged at error level and answered with the sys.error message,
			// its text replaced by the exception message.
			controller.renderJson(MessageHelper.getMessage("sys.error").setMsg(e.getMessage()));
		}
	}
}
