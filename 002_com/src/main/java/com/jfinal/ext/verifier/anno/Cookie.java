/*
 * Repeatable method constraint checked by CookieValidator; it carries parameter names in value and
 * cookie names in cookieName for that validator to read.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.CookieValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 必须存在cookies
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = CookieValidator.class)
@Repeatable(RepeatCookie.class)
public @interface Cookie {

	/**
	 * Like other value members here, marked with ExistParam; repeated uses are collected into
	 * RepeatCookie.
	 */
	@ExistParam
	String[] value() default {};
	
	/** cookieName必须和key值一致 **/
	String[] cookieName() default {};

	/** 自定义key值 **/
	String key() default "";

	String msg() default "";
}
