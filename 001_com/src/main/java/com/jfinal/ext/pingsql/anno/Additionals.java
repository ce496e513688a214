package com.jfinal.ext.pingsql.anno;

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
public @interface Additionals
{
	
	//计算逻辑公式
	String value() default "";
	//参数列表
	String[] paras() default {};
	
	
}
