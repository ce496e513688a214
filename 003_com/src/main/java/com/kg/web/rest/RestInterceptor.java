/*
 * Wraps every REST action. It stores a per-request RestConstants as the rest attribute, adds CORS
 * headers, runs the action and turns exceptions into error results. It then renders the result as
 * JSON, or, when a valid hookback name is given, as text wrapped in a call to that name.
 */
package com.kg.web.rest;

import com.alibaba.fastjson.JSON;
import com.jfinal.aop.Invocation;
import com.jfinal.ext.conf.ConfHelper;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.exception.BaseException;
import com.jfinal.ext.exception.MessageException;
import com.jfinal.ext.interceptor.HttpInterceptor;
import com.jfinal.kit.Ret;
import com.jfinal.kit.StrKit;
import com.kg.core.signature.SignatureConf;
import com.kg.web.KgController;

import javax.servlet.http.HttpServletRequest;
import java.util.regex.Pattern;

public class RestInterceptor extends HttpInterceptor {
	private static final SignatureConf conf = ConfHelper.use(SignatureConf.class);
	private static final Pattern CALLBACK_PATTERN = Pattern.compile("[0-9A-Za-z_$\\.]+");
	
	@Override
	public void intercept(Invocation invocation, BaseController baseController) {
		Ret result = null;
		KgController controller = (KgController) baseController;
		HttpServletRequest request = controller.getRequest();
		
		
		RestConstants rest = new RestConstants();
		// Actions under /osrest report in a code field, with "0" for success and "1" for failure,
		// instead of the default result key with booleans.
		if (invocation.getActionKey().startsWith("/osrest")) {
			rest.set(RestConstants.MARK_MSG, "errmsg");
			rest.set(RestConstants.RESULT_OK, "0");
			rest.set(RestConstants.RESULT_FAIL, "1");
			rest.set(RestConstants.MARK_RESULT, "code");
		}
		request.setAttribute("rest", rest);

		
		String cros = conf.getAccessControlAllowOrigin("*");
		controller.getResponse().addHeader("Access-Control-Allow-Origin", cros);

		boolean h5CrossDomian = Boolean.TRUE.equals(request.getAttribute("h5CrossDomian"));
		if (h5CrossDomian) {
			controller.getResponse().addHeader(
			/* */"Access-Control-Allow-Methods", "POST,GET");
		}

		try {

			invocation.invoke();
			// The action is expected to leave its Ret in the result attribute, while the error
			// branches build one through putErrResult instead.
			result = controller.getAttr("result");
		}
		catch (MessageException e) {
			logger.debug(e.errMsg(), e);
			result = controller.putErrResult(e.getKey());
		}
		catch (BaseException e) {
			logger.debug(e.getMessage(), e);
			result = controller.putErrResult("sys.dataerr");
			result.put(rest.getMSG(), e.getMessage());
		}
		catch (Throwable e) {
			logger.error(e.getMessage(), e);
			result = controller.putErrResult("sys.error");
		}

		
		String hookback = request.getParameter("hookback");
		// The pattern admits only letters, digits, underscore, dollar and dot. So hookback cb
		// gives cb({...}), while a-b falls back to plain JSON.
		if (StrKit.isBlank(hookback) || !CALLBACK_PATTERN.matcher(hookback).matches()) {
			controller.renderJson(result.getData());
		}
		else {
			StringBuffer sb = new StringBuffer();
			sb.append(hookback);
			sb.append("(");
			sb.append(JSON.toJSONString(result.getData()));
			sb.append(")");
			controller.renderText(sb.toString());
		}

	}
}
