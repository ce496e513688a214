/*
 * Declares a repeatable, method-only rule that compares one parameter with one or more others
 * using a Consts.Expression operator. It is bound through @Constraint to OtherParamValidator and
 * wrapped in RepeatOtherParam when repeated.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.OtherParamValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc OtherParam校验
 * 		  作用：
 * 			   （1）只能放在Action方法上；
 * 			   （2）一个参数与{1个（标准）|多个（扩展） 参数 }，进行比较；
 * ---------------------------------------------------------------------------------------------------|
*/
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = OtherParamValidator.class)
@Repeatable(RepeatOtherParam.class)
public @interface OtherParam{

	/**
	 * Unlike the other checks, value and parmas default to {""}, which is one empty string and not
	 * an empty array. So value().length is 1 when left unset, and the operator defaults to EQ.
	 */
	@ExistParam
	public String[] value() default {""};
	
	/**
	 * @Desc 进行比较的参数数组
	 */
	public String[] parmas() default {""};
	
	/**
	 * @Desc 比较方式
	 */
	public Consts.Expression exp() default Consts.Expression.EQ;

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "";
}
