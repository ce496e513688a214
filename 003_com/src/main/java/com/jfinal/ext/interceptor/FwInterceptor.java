/*
 * Marker interface extending JFinal's Interceptor without adding any method.
 */
package com.jfinal.ext.interceptor;

import com.jfinal.aop.Interceptor;

public interface FwInterceptor extends Interceptor {

}
