/*
 * Method-level constraint that hands checking to the IValidator classes listed in value, through
 * ValidatorClassValidator. Unlike the other annotations it names validator classes rather than
 * request parameters, and its list is empty by default.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.IValidator;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.ValidatorClassValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用自定义的IValidator校验
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = ValidatorClassValidator.class)
public @interface Validator {
	/** 校验类 **/
	Class<? extends IValidator>[] value() default {};
	/** 自定义key值 **/
	String key() default "";
	String msg() default "";
}
