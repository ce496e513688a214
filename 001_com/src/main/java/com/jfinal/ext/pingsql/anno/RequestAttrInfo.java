/*
 * Runtime-retained description of one condition, held in the requestAttrInfo() arrays of And,
 * AndOr, Or and OrAnd, with the operator defaulting to eq.
 */
package com.jfinal.ext.pingsql.anno;

import com.jfinal.ext.pingsql.common.EmunInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 从 request.getAttr 取值构造查询条件
 **/
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.LOCAL_VARIABLE})
public @interface RequestAttrInfo {
					
					// Both value and name default to empty strings, so either may be left unset.
					String value() default "";//参数名称
					
					String name() default "";//参数名称
					//支持字符串格式,格式支持 ：int,long,double,float,short,byte
					String type() default "java.lang.String";//字段类型
					//， >  < 默认为eq
					EmunInfo.Operator operator() default EmunInfo.Operator.eq;
					
	
}
