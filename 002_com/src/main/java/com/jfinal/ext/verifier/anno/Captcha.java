/*
 * Repeatable method constraint handled by CaptchaValidator, listing in value the parameters it
 * applies to; repeated uses are grouped in RepeatCaptcha.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.CaptchaValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = CaptchaValidator.class)
@Repeatable(RepeatCaptcha.class)
public @interface Captcha {
	/**
	 * Marked with NotNull, unlike most siblings here, which mark value with ExistParam.
	 */
	@NotNull
	String[] value() default {};

	String key() default "";

	String msg() default "验证码错误";

}
