/*
 * Repeatable method constraint checked by HeaderValidator; value lists names for it to read, and
 * repeated uses are wrapped in RepeatHeader.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.HeaderValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 请求必须存在对应headers
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = HeaderValidator.class)
@Repeatable(RepeatHeader.class)
public @interface Header {
	/**
	 * Carries no ExistParam marker, unlike CardNo or Length.
	 */
	String[] value() default {};
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "请求头信息错误";
}
