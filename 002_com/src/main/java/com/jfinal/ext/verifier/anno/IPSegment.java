/*
 * Non-repeatable constraint checked by IPSegmentValidator; instead of a value member it takes
 * address ranges directly in ips or through named properties in propName.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.IPSegmentValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Its target list adds LOCAL_VARIABLE, the only such target among these annotations.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.LOCAL_VARIABLE})
@Constraint(validatedBy = IPSegmentValidator.class)
public @interface IPSegment {
	
	/** 能访问的ip段 **/
	String[] ips() default {};
	
	/** 能访问的ip段来自哪个属性节点**/
	String[] propName() default {};
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "无权访问";
}
