/*
 * Not-in-list condition held in the notIn() arrays of And, AndOr, Or and OrAnd; it has the same
 * elements as In.
 */
package com.jfinal.ext.pingsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不在区间值之内
 * **/
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.LOCAL_VARIABLE})
public @interface NotIn
{
	// Unlike In, name is optional and defaults to empty.
	String name() default "";
	//支持字符串格式,格式支持 ：int,long,double,float,short,byte
	String type() default "java.lang.String";//字段类型
	
	String[] value() default {};
	
}
