/*
 * Repeatable method constraint with a double upper limit; it shares MaxValidator with Max, which
 * takes a long limit instead.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.MaxValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeats are wrapped in RepeatDecimalMax.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = MaxValidator.class)
@Repeatable(RepeatDecimalMax.class)
public @interface DecimalMax {
	
	@ExistParam
	String[] value() default {};
	
	/**
	 * Defaults to Double.MAX_VALUE, roughly 1.8e308, the largest finite double.
	 */
	double max() default Double.MAX_VALUE;
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "最大值错误";
}
