/*
 * Repeatable constraint checked by ExistParamValidator; because annotation members are methods,
 * its METHOD target also lets other annotations here mark their value member with it.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.ExistParamValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
@Constraint(validatedBy = ExistParamValidator.class)
@Repeatable(RepeatExistParam.class)
public @interface ExistParam {
	// Unlike its users, value here carries no meta-annotation of its own.
	String[] value() default {};
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "";
}
