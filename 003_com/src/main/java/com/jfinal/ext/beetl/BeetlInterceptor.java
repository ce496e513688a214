/*
 * Before each action runs, exposes the request context path, controller key, method name and
 * action key as attributes so that templates rendered for the action can read them.
 */
package com.jfinal.ext.beetl;

import com.jfinal.aop.Invocation;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.interceptor.HttpInterceptor;

public class BeetlInterceptor extends HttpInterceptor {
	@Override
	public void intercept(Invocation inv,BaseController controller) {
		controller.setAttr("contextPath",controller.getRequest().getContextPath());
		controller.setAttr("controllerUrl",inv.getControllerKey());
		controller.setAttr("controllerMethod",inv.getMethodName());
		controller.setAttr("actionUrl",inv.getActionKey());
		inv.invoke();
	}
}
