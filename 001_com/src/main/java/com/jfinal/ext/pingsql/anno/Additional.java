/*
 * Runtime-retained description of one extra condition, used in the additional() arrays of And,
 * AndOr, Or and OrAnd.
 */
package com.jfinal.ext.pingsql.anno;

import com.jfinal.ext.pingsql.common.EmunInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取外面键值对， 传入组装 例如 request.getAttr,request.getSession,request.getParameter
 * 对参数进行运算,对参数上的值进行运算，组装
 * 增加了条件参数，如果条件没有满足，那么就跳过这个。
 **/
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.LOCAL_VARIABLE})
public @interface Additional
{
	// The type default below is a fully qualified class name, not one of the short forms its
	// comment lists.
	String cName() default "";//参数名称
	//支持字符串格式,格式支持 ：int,long,double,float,short,byte
	String type() default "java.lang.Integer";//字段类型
	//表达式逻辑操作符
	EmunInfo.Operator sqlOperator() default EmunInfo.Operator.eq;
	//参数值
	String cValue() default "";
	
	// An int counterpart to the string cValue, which is -1 when omitted.
	int cIntValue() default -1;
	
}
