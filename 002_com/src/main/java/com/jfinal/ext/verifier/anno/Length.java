/*
 * Repeatable method constraint checked by LengthValidator, holding an int min and max for the
 * parameters named in value; repeats are wrapped in RepeatLength.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.LengthValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 验证参数长度
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = LengthValidator.class)
@Repeatable(RepeatLength.class)
public @interface Length {
	@ExistParam
	String[] value() default {};
	
	/**
	 * Defaults span 0 to Integer.MAX_VALUE, 2147483647, the largest int.
	 */
	int min() default 0;
	
	int max() default Integer.MAX_VALUE;
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "";
}
