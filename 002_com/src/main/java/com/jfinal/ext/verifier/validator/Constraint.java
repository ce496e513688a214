/*
 * Meta-annotation placed on validation annotations to name their validator classes, which
 * ValidatorFactory instantiates and runs in array order.
 */
package com.jfinal.ext.verifier.validator;

import com.jfinal.ext.verifier.validator.impl.AbstractValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验注解规则
 * 
 *
 */
@Documented
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Constraint {

	// An empty array means the factory sees the constraint but runs no validator.
	@SuppressWarnings("rawtypes")
	Class<? extends AbstractValidator<?>>[] validatedBy() default {};
}
