/*
 * Repeatable method constraint on NotValidValidator, shared with Email, Float, Image and Int; the
 * Consts.Format.IP pattern on value is what sets it apart.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.NotValidValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = NotValidValidator.class)
@Repeatable(RepeatIP.class)
public @interface IP {
	
	@PatternFormat(pattern = Consts.Format.IP)
	String[] value() default {};
	
	/** 自定义key值 **/
	String key() default "";
	
	/**
	 * Default text here, where Float, Image and Int leave msg empty.
	 */
	String msg() default "IP地址格式错误";
}
