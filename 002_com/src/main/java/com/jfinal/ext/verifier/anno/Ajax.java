/*
 * Tags a method or class for the check in AjaxValidator, which its Constraint meta-annotation
 * names; runtime retention keeps it readable by reflection.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.AjaxValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 必须是Ajax请求客户端 不会验证param
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
@Constraint(validatedBy = AjaxValidator.class)
public @interface Ajax {

	/** 自定义key值 **/
	String key() default "";

	// Same default text as GET and DELETE.
	String msg() default "错误的请求类型";
}
