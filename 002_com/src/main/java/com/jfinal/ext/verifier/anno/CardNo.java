/*
 * Repeatable method constraint for the parameters named in value, checked by CardNoValidator;
 * runtime retention lets that validator read key and msg.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.CardNoValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 验证身份证号 
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = CardNoValidator.class)
@Repeatable(RepeatCardNo.class)
public @interface CardNo {
	
	/**
	 * value is itself marked with ExistParam, the same marker used on Length, Max and Min.
	 */
	@ExistParam
	String[] value() default {};
	
	/** 自定义key值 * */
	String key() default "";
	
	String msg() default "身份证格式错误";
}
