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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 全局异常拦截器
 */
public class ExceptionAndLogInterceptor implements Interceptor {
	
	/**
	 * Attribute name for the message in the view, also used as the message key in ajax JSON.
	 */
	private String message = "message";
	
	/**
	 * Attribute name under which the back-link URL is stored for the view.
	 */
	private String redirctUrl = "redirctUrl";
	
	public ExceptionAndLogInterceptor(){
		
	}
	
	/**
	 * Blank arguments keep the default attribute names.
	 */
	public ExceptionAndLogInterceptor(String message){
		if(!StrKit.isBlank(message)){
			this.message = message;
		}
	}
	
	/**
	 * @param message
	 * @param redirctUrl
	 */
	public ExceptionAndLogInterceptor(String message,String redirctUrl){
		if(!StrKit.isBlank(message)){
			this.message = message;
		}
		if(!StrKit.isBlank(redirctUrl)){
			this.redirctUrl = redirctUrl;
		}
	}

	private static final Logger log = LoggerFactory.getLogger(ExceptionAndLogInterceptor.class);
	
	private ExceptionRender defaultRender;
	
	private Map<Class<? extends Exception>, ExceptionRender> exceptionMapping = new HashMap<Class<? extends Exception>, ExceptionRender>();
	
	private Map<Integer,ExceptionRender> codeMapping = new HashMap<Integer,ExceptionRender>();
	
	private List<String> responseJsonExceptionList = new LinkedList<String>();

	public ExceptionAndLogInterceptor setDefault(String defaultView) {
		defaultRender = new DefaultExceptionRender(defaultView);
		return this;
	}
	
	public ExceptionAndLogInterceptor setDefaultByCode(Integer code,String view) {
		codeMapping.put(code, new DefaultExceptionRender(view));
		return this;
	}
	
	/**
	 * 添加要跳转Json的异常
	 * @param cause
	 * @return
	 */
	public ExceptionAndLogInterceptor addResponseJsonExceptionList(Class<? extends Exception> cause) {
		responseJsonExceptionList.add(cause.getName());
		return this;
	}

	public ExceptionAndLogInterceptor addMapping(Class<? extends Exception> cause, String view) {
		exceptionMapping.put(cause, new DefaultExceptionRender(view));
		return this;
	}

	private void doLog(Invocation ivn,Exception e){
		
		// The stack trace goes to the console only in dev mode, but the summary and exception are
		// always logged at error level.
		if(JFinal.me().getConstants().getDevMode()){
			e.printStackTrace();
		}
		
		StringBuilder sb = new StringBuilder("\n");
		sb.append("---Exception Log Begin---\n");
		sb.append("Controller:").append(ivn.getController().getClass().getName()).append("\n");
		sb.append("Method:").append(ivn.getMethodName()).append("\n");
		sb.append("Exception Type:").append(e.getClass().getName()).append("\n");
		sb.append("Exception Details:").append(e.getMessage()).append("\n");
        log.error(sb.toString(), e);
	}
	
	private static String formatException(Exception e){
		String message =null;
		
		if(e instanceof SysException){
			message = ((SysException)e).getFormatMessage();
		}else if(e instanceof ResponseException){
			message = ((ResponseException)e).getFormatMessage();
		}else{
			// Walks to the innermost cause; the cast fails on a non-Exception cause such as an
			// Error, and the loop then stops at the last Exception.
			Throwable ourCause=e;
			while((ourCause=e.getCause())!=null){
				try {
					e=(Exception) ourCause;
				} catch (Exception e2) {
					break;
				}
			}
			String eClassName = e.getClass().getName();
			if("java.lang.NumberFormatException".equals(eClassName)){
				message = "数值格式非法！";
			}
		}
		
		// The 401/403/404 texts depend on the exception left after unwrapping, and any other case
		// gets the generic busy message.
		if(StrKit.isBlank(message)){
			if(e instanceof ActionException ){
				int errorCode=((ActionException) e).getErrorCode();
				if(errorCode==401){
					message = "没有登录";
				}else if(errorCode==403){
					message = "没有权限访问";
				}else if(errorCode==404){
					message = "页面或链接没有找到";
				}else{
					message = "系统繁忙,请稍后再试";
				}
			}else{
				message = "系统繁忙,请稍后再试";
			}
		}
		
		//处理掉双引号，避免json拼接错误
		message = message.replaceAll("\"", "\'");
		
		return message;
	}

	
	/**
	 * An exact class match is returned unflagged; otherwise it walks up the hierarchy. For
	 * example, with only RuntimeException mapped, an IllegalStateException gets that render marked
	 * setSupperClazz(true). It returns null if no ancestor is mapped.
	 */
	private ExceptionRender matchRender(Exception e){
		Class<?> clazz = e.getClass();
		Class<?> superclass = clazz.getSuperclass();
		ExceptionRender exceptionRender =null;
		if (exceptionMapping.containsKey(clazz)) {
			exceptionRender=exceptionMapping.get(clazz);
		}
		if(exceptionRender == null){
			while(superclass!=null){
				superclass = clazz.getSuperclass();
				exceptionRender = exceptionMapping.get(clazz);
				if(exceptionRender!=null){
					exceptionRender.setSupperClazz(true);
					break;
				}
				clazz=superclass;
			}
		}
		return exceptionRender;
	}
	
	
	/**
	 * 判断是否是需要跳转Json的异常
	 * @param e
	 * @return
	 */
	private boolean isResponseJsonException(Exception e){
		// Compares exact class names, so subclasses of a registered exception do not match.
		for(String exName : responseJsonExceptionList) {
			if(e.getClass().getName().equals(exName)) {
				return true;
			}
		}
		return false;
	}

	public void intercept(Invocation inv) {
		HttpServletRequest request = inv.getController().getRequest();
		try {
			inv.invoke();
		} catch (Exception e) {
			doLog(inv, e);
			String header = request.getHeader("X-Requested-With");
			// Only the X-Requested-With header marks a request as ajax.
			boolean isAjax = "XMLHttpRequest".equalsIgnoreCase(header) ? true : false;
			String msg = formatException(e);
			if(isResponseJsonException(e)) {
				inv.getController().renderJson(new Response(false,msg).toJson());
			} else if (isAjax) {
				// Gives text such as {"ok":false,"message":"..."}; it stays valid JSON only
				// because formatException turned double quotes into single ones.
				msg = "{\"ok\":false,\""+message+"\":\"" + msg + "\"}";
				inv.getController().renderJson(msg);
			} else {
				ExceptionRender exceptionRender = matchRender(e);
				// 未精确匹配时按错误码查找视图
				if ((exceptionRender == null || exceptionRender.isSupperClazz()) && e instanceof ActionException) {
					// An error-code view replaces a superclass match only when one is registered
					// for that code.
					Integer errorCode = ((ActionException) e).getErrorCode();
					if (codeMapping.containsKey(errorCode) && codeMapping.get(errorCode) != null)
						exceptionRender = codeMapping.get(errorCode);
				}
				if (exceptionRender == null) {
					exceptionRender = defaultRender;
				}
				// The back link is the Referer header, falling back to the current request URI
				// when it is blank.
				String redirctUrl = request.getHeader("referer");
				if (StrKit.isBlank(redirctUrl)) {
					redirctUrl = request.getRequestURI();
				}
				inv.getController().setAttr(message, msg);
				inv.getController().setAttr(this.redirctUrl, redirctUrl);
				inv.getController().render(exceptionRender);
			}
		}
	}
}
