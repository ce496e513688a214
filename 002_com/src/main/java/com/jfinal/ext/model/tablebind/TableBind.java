package com.jfinal.ext.model.tablebind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表和model的绑定关系
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableBind
{
	/**
	 * 数据表名
	 */
	String tableName();

	/**
	 * 主键名称
	 */
	String pkName() default "";

}
