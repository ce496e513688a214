/*
 * Interceptor that enforces authentication and permission annotations on action methods before
 * invoking them. auth gets the current Subject from AuthzHelper and checks @RequiresAuthentication
 * and then @RequiresPermissions. intercept turns the resulting exceptions into a redirect or an
 * error page.
 */
package com.jfinal.ext.authz;

import com.jfinal.aop.Invocation;
import com.jfinal.core.SystemConsts;
import com.jfinal.ext.authz.annotation.ClearAuthz;
import com.jfinal.ext.authz.annotation.RequiresAuthentication;
import com.jfinal.ext.authz.annotation.RequiresPermissions;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.interceptor.HttpInterceptor;
import com.jfinal.feature.message.MessageHelper;
import com.jfinal.kit.StrKit;

public class Authz extends HttpInterceptor {

	public  Subject auth(Invocation ai) {
		Subject subject = AuthzHelper.getSubject();
		// 判断是否有授权注解
		if (ai.getMethod().getAnnotation(
				RequiresAuthentication.class) != null) {
			// Only a null subject fails here; AuthzHelper builds one through the manager when none
			// is bound.
			if(subject == null){
				throw new UnauthenticatedException("sys.authz.unauthenticated");
			}
		}
		if (ai.getMethod().getAnnotation(
				RequiresPermissions.class) != null) {
			// Permission is checked against the action key, independently of whether
			// authentication was required.
			if(!AuthzHelper.getSecurityManager().isPermitted(ai.getActionKey())){
				throw new AuthorizationException("sys.authz.unpermission");
			}
		}
		return subject;

	}

	@Override
	public void intercept(Invocation ai,  BaseController controller) {
		try {
			// @ClearAuthz skips both checks and does not set the user attribute.
			if (ai.getMethod().isAnnotationPresent(
					ClearAuthz.class)) {
				ai.invoke();
				return ;
			}
			 Subject subject = auth(ai);
			controller.setAttr(SystemConsts.WEB.USER,subject);
		} catch (UnauthenticatedException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(),  e);
			}
			if(StrKit.notBlank(AuthzHelper.getLoginUrl())){
				// Only GET requests save their action key in the session under the saved-request
				// key.
				if (controller.getRequest().getMethod()
						.equalsIgnoreCase("GET")) {//保存请求
						controller.setSessionAttr(AuthzHelper.getSavedRequestKey(), ai.getActionKey());
				} 
				controller.getResponse().setStatus(301);
				controller.redirect(AuthzHelper.getLoginUrl());
			}else{
				// With no login URL configured, renders 401 with the resolved message instead of
				// redirecting.
				controller.setAttr(SystemConsts.WEB.MSG, MessageHelper.getMessage(e));
				controller.renderError(401);
			}
			return;
		} catch (AuthorizationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(),  e);
			}
			if(StrKit.notBlank(AuthzHelper.getUnauthorizedUrl())){
				controller.getResponse().setStatus(301);
				controller.redirect(AuthzHelper.getUnauthorizedUrl());
			}else{
				// With no unauthorized URL configured, renders 403 with the resolved message.
				controller.setAttr(SystemConsts.WEB.MSG, MessageHelper.getMessage(e));
				controller.renderError(403);
			}
			return;
		}		
		ai.invoke();
	}
}
