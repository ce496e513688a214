/*
 * Method-level constraint handled by TokenValidator, which checks a form token through
 * Controller.validateToken. The value attribute defaults to _jfinal_token, so an annotation with
 * no arguments still names one token parameter.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.TokenValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * token校验(Controller.validateToken)，token由@CreateToken创建
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = TokenValidator.class)
public @interface Token {
	/** token名称，即提交token的参数名 **/
	@ExistParam
	String[] value() default {"_jfinal_token"};
	/** 自定义key值 **/
	String key() default "";
	String msg() default "";
}
