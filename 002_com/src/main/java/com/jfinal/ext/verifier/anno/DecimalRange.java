/*
 * Repeatable method constraint handled by RangeValidator, giving the parameters in value a double
 * min and max.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.RangeValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = RangeValidator.class)
@Repeatable(RepeatDecimalRange.class)
public @interface DecimalRange {
	/**
	 * Repeats are wrapped in RepeatDecimalRange; value is marked with ExistParam.
	 */
	@ExistParam
	String[] value() default {};
	
	/**
	 * Defaults give the span from 0.0 up to Double.MAX_VALUE.
	 */
	double min() default 0;
	
	double max() default Double.MAX_VALUE;
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "值没有在区间中";
}
