/*
 * Copies the request parameters into a map and stores it as the request attribute "param" before
 * the action runs, so the action and its view can read them from one place.
 */
package com.jfinal.ext.interceptor;

import com.google.common.collect.Maps;
import com.jfinal.aop.Invocation;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.kit.StrKit;

import java.util.Enumeration;
import java.util.Map;

/**
 * 把request参数内容，放到param属性的map中
 * 
 */
public class ParamInAttrInterceptor extends HttpInterceptor {  
	
	@Override
	public void intercept(Invocation invocation, BaseController controller) {
		Enumeration<String> e = controller.getRequest().getParameterNames();
		Map<String, Object> params = Maps.newHashMap();
		while(e.hasMoreElements()){
			String paramName = e.nextElement();
			String[] vals = controller.getRequest().getParameterValues(paramName);
			if (vals != null) {
				// A single value is kept as a String only when it is not blank, while several
				// values are stored as the whole array, blanks included; for example a=&b=1&b=2
				// gives {b=[1, 2]}.
				if(vals.length == 1){
					if (StrKit.notBlank(vals[0])) {
						params.put(paramName, vals[0]);
					}
				}else {
					params.put(paramName, vals);
				}
			}
		}
		
		controller.getRequest().setAttribute("param", params);
		invocation.invoke();
	}
}
