/*
 * Runtime-retained, repeatable constraint for methods or classes, checked by AnnosValidator; it
 * carries parameter names plus annotation types and their string arguments.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.AnnosValidator;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Putting Annos twice on one element makes the compiler wrap both in RepeatAnnos, so a direct
 * lookup for Annos alone finds nothing there.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE })
@Constraint(validatedBy = AnnosValidator.class)
@Repeatable(RepeatAnnos.class)
public @interface Annos {
	/**参数名**/
	@ExistParam
	String[] value() default {};
	
	/**自定义注解**/
	Class<? extends Annotation>[] annos() default {};
	
	/** 自定义注解参数 **/
	String[] annoParams() default {};
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "";
}
