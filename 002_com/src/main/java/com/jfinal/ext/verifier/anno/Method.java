/*
 * Repeatable method constraint checked by MethodValidator that names a class in clzss, a method in
 * methodName and string arguments in methodParam, plus a trueReturnFalse flag.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.MethodValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * clzss and methodName have no defaults, so the compiler rejects any use that omits either;
 * trueReturnFalse defaults to false.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = MethodValidator.class)
@Repeatable(RepeatMethod.class)
public @interface Method {
	
	/** 方法的class **/
	Class<?> clzss();
	
	/** 方法名称 **/
	String methodName();
	
	/** 要给方法传递的参数 **/
	String[] methodParam() default {};
	
	/** 调用的方法是成功为true or false **/
	boolean trueReturnFalse() default false;
	
	/** 自定义key值 **/
	String key() default "";
	
	String msg() default "";
	
}
