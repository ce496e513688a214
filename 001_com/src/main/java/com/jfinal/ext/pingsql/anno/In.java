/*
 * In-list condition held in the in() arrays of And, AndOr, Or and OrAnd.
 */
package com.jfinal.ext.pingsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  in() 
 * **/
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.LOCAL_VARIABLE})
public @interface In
{
	// Required, having no default, so each use of In must give it.
	String name();
	//支持字符串格式,格式支持 ：int,long,double,float,short,byte
	String type() default "java.lang.String";//字段类型
	
	String[] value() default {};
	
}
