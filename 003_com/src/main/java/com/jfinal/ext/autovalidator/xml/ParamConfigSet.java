/*
 * Groups the ParamConfig entries of one resource id in the order they are added.
 */
package com.jfinal.ext.autovalidator.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个config节点：resid和它的参数配置
 */
public class ParamConfigSet {
	private String resId;
	/**
	 * getParamConfigs returns this live list, and duplicates are kept.
	 */
	private final List<ParamConfig> paramConfigs = new ArrayList<ParamConfig>();

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void addParamConfig(ParamConfig paramConfig) {
		paramConfigs.add(paramConfig);
	}

	public List<ParamConfig> getParamConfigs() {
		return paramConfigs;
	}
}
