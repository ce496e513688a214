/*
 * Method-only, non-repeatable marker whose Constraint meta-annotation routes the check to
 * NotNullValidator; runtime retention lets that validator read validType, key and msg.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.NotNullValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * params全部为非空
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
@Constraint(validatedBy = NotNullValidator.class)
public @interface AllNotNull {
	
	// Defaults to VALID_ALL_PARAM, so a bare use selects that mode.
	Consts.ValidParamType validType() default Consts.ValidParamType.VALID_ALL_PARAM;

	/** 自定义key值 **/
	String key() default "";

	// Empty by default, unlike Ajax or Captcha, which supply default text.
	String msg() default "";
}
