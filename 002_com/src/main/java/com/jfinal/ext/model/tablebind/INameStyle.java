package com.jfinal.ext.model.tablebind;

/**
 * 实体类类名转表名规则接口
 */
public interface INameStyle
{
	/**
	 * 由类名得到表名
	 */
	String name(String modelName);
}
