/*
 * Enum of class-name-to-table-name styles; its single constant delegates to
 * StrConvertKit.underscore.
 */
package com.jfinal.ext.model.tablebind;

import cn.renraro.utils.StrConvertKit;

/**
 * 常用的类名转表名规则
 */
public enum SimpleNameStyles implements INameStyle
{
	/**
	 * 驼峰转小写下划线：UserInfo -> user_info
	 */
	DEFAULT
	{
		@Override
		public String name(String modelName)
		{
			return StrConvertKit.underscore(modelName);
		}
	}
}
