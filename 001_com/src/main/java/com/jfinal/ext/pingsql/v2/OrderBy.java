package com.jfinal.ext.pingsql.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 排序注释到方法上即可
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OrderBy {
	
	/**
	 * 排序列名 [ columnName ASC;anotherColumnName DESC ]
	 * @return String
	 */
	String value() default "";

}
