/*
 * Declares a repeatable, method-only bounds rule, bound via @Constraint to RangeValidator and
 * gathered into RepeatRange. Both bounds are long, so only whole-number limits can be expressed.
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

/**
 * @Desc 区间校验
 * 
 *       作用：
 *       （1）value放置ExistParam格式；
 *       （2）min <= value <= max；
 * 
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = RangeValidator.class)
@Repeatable(RepeatRange.class)
public @interface Range {

	/**
	 * With the defaults left in place, min is 0 and max is Long.MAX_VALUE, so a negative bound
	 * needs min set explicitly.
	 */
	@ExistParam
	public String[] value() default {};

	/**
	 * @Desc 区间-最小值
	 */
	public long min() default 0;

	/**
	 * @Desc 区间-最大值
	 */
	public long max() default Long.MAX_VALUE;

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "值没有在区间中";

}
