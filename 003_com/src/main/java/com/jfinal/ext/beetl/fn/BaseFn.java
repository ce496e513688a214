/*
 * Base for Beetl template functions; it reads the servlet request stored as the template global
 * "request", its attributes, and optional call arguments.
 */
package com.jfinal.ext.beetl.fn;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.beetl.core.Context;
import org.beetl.core.Function;

/**
 * beetl 的方法扩展的基类
 * 
 */
public abstract class BaseFn implements Function {

	// 获取请求
	public ServletRequest getRequest(Context ctx) {
		HttpServletRequest request = (HttpServletRequest) ctx.getGlobal("request");
		return request;
	}

	// 获取请求 attr
	public <T> T getAttr(String key, Context ctx) {
		return (T) getRequest(ctx).getAttribute(key);
	}

	// get parameter
	public <T> T get(Object[] paras, int x, T def) {
		// Returns paras[x] only when at least x+1 arguments were passed, so with two arguments x=2
		// gives def.
		return paras.length >= x + 1 ? (T) paras[x] : def;
	}

}
