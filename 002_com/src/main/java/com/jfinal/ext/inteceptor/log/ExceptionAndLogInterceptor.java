/*
 * Wraps each action, logging any exception and turning it into a user message. The response is
 * chosen in order: JSON for registered exception classes, hand-built JSON for ajax requests,
 * otherwise a view. The view comes from an exception-class mapping, then an error-code mapping,
 * then the default. The setter methods configure the mappings and return this for chaining.
 */
package com.jfinal.ext.inteceptor.log;

import cn.renraro.exception.ResponseException;
import cn.renraro.exception.SysException;

import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.ActionException;
import com.jfinal.core.JFinal;
import com.jfinal.ext.model.Response;
import com.jfinal.kit.StrKit;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aop异常、日志拦截器
 * 
 */
public class ExceptionAndLogInterceptor implements Interceptor {

	public ExceptionAndLogInterceptor() {

	}

	/**
	 * A null or blank argument keeps the field default, and the same holds for both arguments of
	 * the two-argument constructor.
	 */
	public ExceptionAndLogInterceptor(String message) {
		if (!StrKit.isBlank(message))
			this.message = message;

	}

	public ExceptionAndLogInterceptor(String message, String redirectUrl) {
		if (!StrKit.isBlank(message))
			this.message = message;
		if (!StrKit.isBlank(redirectUrl))
			this.redirectUrl = redirectUrl;

	}

	/**
	 * Used both as the key in hand-built ajax JSON replies and as the request attribute name that
	 * carries the text to the error view.
	 */
	private String message = "message";
	/**
	 * Request attribute name under which the error view gets the return address, which is the
	 * referer header or else the request URI.
	 */
	private String redirectUrl = "redirctUrl";

	private static final Logger log = LoggerFactory
			.getLogger(ExceptionAndLogInterceptor.class);

	private ExceptionRender defaultRender;// 默认错误跳转页
	private Map<Class<? extends Exception>, ExceptionRender> exceptionMapping = new HashMap<Class<? extends Exception>, ExceptionRender>();// 异常类型和view的映射
	private Map<Integer, ExceptionRender> codeMapping = new HashMap<Integer, ExceptionRender>();// 错误码和view的映射
	/**
	 * Holds class names that are compared exactly, so a subclass of a registered exception is not
	 * treated as registered.
	 */
	private List<String> responseJsonExceptionList = new LinkedList<>();//响应返回JSON

	/**
	 * 设置默认的错误页面
	 * 
	 * @param defaultView
	 *            the defaultView to set
	 */
	public ExceptionAndLogInterceptor setDefault(String defaultView) {
		this.defaultRender = new DefaultExceptionRender(defaultView);
		return this;
	}

	/**
	 * 通过controller的错误码设置错误页面的引用
	 * 
	 * @param code
	 *            错误码
	 * @param view
	 *            错误页面
	 */
	public ExceptionAndLogInterceptor setDefaultByCode(Integer code,
			String view) {
		codeMapping.put(code, new DefaultExceptionRender(view));
		return this;
	}
	/**
	 * 添加Json响应异常的异常，用此异常抛出的异常信息将被原样返回
	 * @param cause 异常
	 * @return
	 */
	public ExceptionAndLogInterceptor addResponseJsonExceptionList(Class<? extends Exception> cause){
		responseJsonExceptionList.add(cause.getName());
		return this;
		
	}
	/**
	 * 添加异常的映射
	 * 
	 * @param cause
	 *            the cause to set
	 */
	public ExceptionAndLogInterceptor addMapping(
			Class<? extends Exception> cause, String view) {
		this.exceptionMapping.put(cause, new DefaultExceptionRender(view));
		return this;
	}

	/**
	 * 输入日志
	 * 
	 * @param e
	 */
	private void doLog(Invocation inv, Exception e) {
		// In dev mode the stack trace also goes to standard error; the log entry itself is written
		// in every mode.
		if (JFinal.me().getConstants().getDevMode())
			e.printStackTrace();
		StringBuilder sb = new StringBuilder("\n---Exception Log Begin---\n");
		sb.append("Controller:").append(inv.getController().getClass().getName())
				.append("\n");
		sb.append("Method:").append(inv.getMethodName()).append("\n");
		sb.append("Exception Type:").append(e.getClass().getName()).append("\n");
		sb.append("Exception Details:").append(e.getMessage()).append("\n");
		log.error(sb.toString(), e);
	}

	/**
	 * 格式化异常输出
	 * 
	 * @param e
	 */
	private String formatException(Exception e) {
		String message = null;

		// The user text is tried in this order: the exception's own formatted message, a
		// reflective getFormatMessage for registered JSON exceptions, a fixed text for a
		// NumberFormatException root cause, and finally a text chosen by ActionException code.
		if (e instanceof SysException) {
			message = ((SysException) e).getFormatMessage();
		} else if (e instanceof ResponseException) {
			message = ((ResponseException) e).getFormatMessage();
		}else if(isResponseJsonException(e)){
			try {
				// Any failure here, such as the class having no public getFormatMessage or the
				// call throwing, falls back to getMessage().
				Method formatMessageMethod = e.getClass().getMethod("getFormatMessage");
				
				if(formatMessageMethod!=null){
					message =(String) formatMessageMethod.invoke(e);
				}
			} catch (Exception e2) {
				message = e.getMessage();
			}
			

		} else {
			Throwable ourCause = e;

			// Walks to the deepest cause; a cause that is an Error rather than an Exception makes
			// the cast throw ClassCastException, which ends the walk at the last Exception. From
			// here on e is that root cause, so the ActionException check below looks at it and not
			// at the wrapper.
			while ((ourCause = e.getCause()) != null) {
				try {
					e = (Exception) ourCause;
				} catch (Exception e2) {
					break;
				}

			}

			String eClassName = e.getClass().getName();

			if ("java.lang.NumberFormatException".equals(eClassName)) {
				message = "数值格式非法！";
			}
		}

		// Blank means no rule above produced text; codes 401, 403 and 404 get their own messages,
		// any other code or exception gets the generic busy text. The quote replacement that
		// follows keeps the text from ending the string early in the hand-built ajax JSON.
		if (StrKit.isBlank(message)) {

			if (e instanceof ActionException) {

				int errorCode = ((ActionException) e).getErrorCode();

				if (errorCode == 401) {
					message = "没有登录";
				} else if (errorCode == 403) {
					message = "没有权限访问";
				} else if (errorCode == 404) {
					message = "页面或链接没有找到";
				} else {
					message = "系统繁忙,请稍后再试";
				}

			} else {
				message = "系统繁忙,请稍后再试";
			}

		}

		// 去掉异常信息中的"
		message = message.replaceAll("\"", "'");

		return message;
	}

	/**
	 * 通过异常的类编号类匹配对应的异常view
	 * 
	 * @param e
	 * @return
	 */
	private ExceptionRender matchRender(Exception e) {
		// An exact-class mapping is tried first and marked as a direct match.
		Class<?> clazz = e.getClass();
		Class<?> superclass = clazz.getSuperclass();
		ExceptionRender exceptionRender = null;

		if (exceptionMapping.containsKey(clazz)) {
			exceptionRender = exceptionMapping.get(clazz);
			exceptionRender.setSuperClazz(false);
		}

		if (null == exceptionRender) {
			// Otherwise it climbs the hierarchy up to and including Object. The first class tried
			// is the exception's own, already known to be unmapped, so any hit here is a
			// superclass and is flagged as such. Example: with only RuntimeException mapped, an
			// IllegalStateException is found on the second step.
			while (superclass != null) {
				superclass = clazz.getSuperclass();
				exceptionRender = exceptionMapping.get(clazz);
				if (null != exceptionRender) {
					exceptionRender.setSuperClazz(true);
					break;
				}
				clazz = superclass;
			}

		}

		return exceptionRender;
	}
	
	
	
	private boolean isResponseJsonException(Exception e){
		for(String exName :responseJsonExceptionList){
			if(e.getClass().getName().equals(exName)){
				return true;
			}
		}
		return false;
	}

	public void intercept(Invocation inv) {
		HttpServletRequest request = inv.getController().getRequest();
		try {

			// Only Exception is caught; an Error thrown by the action passes through without being
			// logged.
			inv.invoke();

		} catch (Exception e) {

			doLog(inv, e);
			String header = request.getHeader("X-Requested-With");
			// The request counts as ajax when the X-Requested-With header equals XMLHttpRequest,
			// ignoring case.
			boolean isAjax = "XMLHttpRequest".equalsIgnoreCase(header);

			String msg = formatException(e);

			// Registered JSON exceptions take precedence even for ajax requests and reply through
			// a Response built from the message, whose ok flag is false.
			if (isResponseJsonException(e) ) {
				inv.getController().renderJson(new Response(msg).toJson());
			} else if (isAjax) {
				// With the default key and the text Not found this yields
				// {"ok":false,"message":"Not found"}.
				msg = "{\"ok\":false," + "\"" + this.message + "\"" + ":" + "\""
						+ msg + "\"" + "}";
				inv.getController().renderJson(msg);

			} else {

				ExceptionRender exceptionRender = matchRender(e);
				// A code mapping replaces the render only when there was no exact-class match. So
				// for an ActionException a superclass mapping yields to a mapped error code, while
				// an exact mapping always wins.
				if ((exceptionRender != null && exceptionRender.isSuperClazz())
						|| (exceptionRender == null)) {
					if (e instanceof ActionException) {
						Integer errorCode = ((ActionException) e)
								.getErrorCode();
						if (codeMapping.containsKey(errorCode)
								&& codeMapping.get(errorCode) != null) {
							exceptionRender = codeMapping.get(errorCode);
						}
					}
				}

				if (exceptionRender == null)
					exceptionRender = this.defaultRender;

				String redirectUrl = request.getHeader("referer");

				// 没有来源页时回到当前请求地址
				if (StrKit.isBlank(redirectUrl))
					redirectUrl = request.getRequestURI();

				// The view reads the text and the return address from these attributes, named by
				// the fields set in the constructor.
				inv.getController().setAttr(this.message, msg);
				inv.getController().setAttr(this.redirectUrl, redirectUrl);
				// 映射的render是共享的，每个请求按其view新建render
				inv.getController().render(exceptionRender.getView());
			}
		}

	}

}
