package com.jfinal.ext.pingsql.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 分组注释到方法上即可
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GroupBy {
	
	/**
	 * 分组列名
	 * @return String
	 */
	String value() default "";

}
