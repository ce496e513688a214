/*
 * Holds the parameter config sets of a validator config, looked up by resource id.
 */
package com.jfinal.ext.autovalidator.xml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * validator config 文件的内容：按resid区分的参数配置集
 */
public class AutoValidatorConfig {
	/**
	 * Kept in insertion order; a second set under the same id replaces the first, and an unknown
	 * id gives null.
	 */
	private final Map<String, ParamConfigSet> paramConfigSets = new LinkedHashMap<String, ParamConfigSet>();

	public void addParamConfigSet(String resId, ParamConfigSet paramConfigSet) {
		paramConfigSets.put(resId, paramConfigSet);
	}

	public ParamConfigSet getParamConfigSet(String resId) {
		return paramConfigSets.get(resId);
	}
}
