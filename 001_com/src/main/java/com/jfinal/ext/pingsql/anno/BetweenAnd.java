/*
 * Runtime-retained range condition, held in the betweenAnd() arrays of And, AndOr, Or and OrAnd.
 */
package com.jfinal.ext.pingsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 区间判断
 * **/
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.LOCAL_VARIABLE})
public @interface BetweenAnd
{
	// Unlike In, the name here is optional and defaults to an empty string.
	String name() default "";
	//支持字符串格式,格式支持 ：int,long,double,float,short,byte
	String type() default "java.lang.String";//字段类型
	//表达式(a,x,y)//column1 > ? and column < ?
	String[] value() default {};
	
}
