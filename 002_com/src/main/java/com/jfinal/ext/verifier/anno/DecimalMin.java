/*
 * Repeatable method constraint with a double lower limit, sharing MinValidator with Min, whose
 * limit is a long.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.MinValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeats are wrapped in RepeatDecimalMin.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = MinValidator.class)
@Repeatable(RepeatDecimalMin.class)
public @interface DecimalMin {
	
	@ExistParam
	String[] value() default {};
	
	/**
	 * The int literal 0 widens to 0.0, the default lower limit.
	 */
	double min() default 0;
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "最小值错误";
}
