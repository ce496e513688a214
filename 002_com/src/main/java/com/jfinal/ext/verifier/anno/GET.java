/*
 * Method- or class-level marker checked by GetValidator, with the same shape as DELETE: not
 * repeatable, with only key and msg.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.GetValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求为GET
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
@Constraint(validatedBy = GetValidator.class)
public @interface GET {
	/** 自定义key值 **/
	String key() default "";

	// Same default text as Ajax and DELETE.
	String msg() default "错误的请求类型";
}
