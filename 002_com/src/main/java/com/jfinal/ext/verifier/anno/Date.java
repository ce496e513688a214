/*
 * Repeatable method constraint checked by DateValidator; value names parameters, format gives the
 * pattern, and the five bounds gt, gtAndEq, eq, lt and ltAndEq are strings written in that same
 * pattern.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.DateValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 验证日期 
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = DateValidator.class)
@Repeatable(RepeatDate.class)
public @interface Date {

	/**
	 * All five bound members default to the empty string when omitted, and format defaults to
	 * yyyy-MM-dd.
	 */
	@ExistParam
	String[] value() default {};

	/** 格式化字符串 **/
	String format() default "yyyy-MM-dd";

	/** 大于,格式为format参数的值 **/
	String gt() default "";

	/** 大于等于 **/
	String gtAndEq() default "";

	/** 等于 **/
	String eq() default "";

	/** 小于 **/
	String lt() default "";

	/** 小于等于 **/
	String ltAndEq() default "";

	/** 自定义key值 **/
	String key() default "";

	String msg() default "日期格式错误";

}
