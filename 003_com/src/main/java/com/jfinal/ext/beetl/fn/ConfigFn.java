/*
 * Template function that returns the configuration value named by its first argument.
 */
package com.jfinal.ext.beetl.fn;

import com.jfinal.ext.conf.ConfKit;

import org.beetl.core.Context;

/**
 * 读取配置项
 * 
 */
public class ConfigFn extends BaseFn {

	@Override
	public Object call(Object[] args, Context context) {
		return ConfKit.get((String) args[0]);
	}
}
