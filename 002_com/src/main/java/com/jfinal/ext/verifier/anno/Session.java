/*
 * Method-level constraint handled by SessionValidator. Each parameter in value is paired by array
 * index with the session name at the same index in sessionName, and the two values are compared.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.SessionValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数值必须等于同位置sessionName的session值
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = SessionValidator.class)
public @interface Session {
	@ExistParam
	String[] value() default {};
	/** 与value按位置对应的session名 **/
	String[] sessionName() default {};
	/** 自定义key值 **/
	String key() default "";
	String msg() default "";
}
