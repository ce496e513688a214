/*
 * A container that holds an array of Annos for repeated use on a method or a type. RUNTIME
 * retention lets it be read reflectively, and @Inherited lets it be inherited at class level.
 */
package com.jfinal.ext.verifier.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc 通用型校验，可以放置：方法上，类型上；
 * 		（1）通过{@type - TYPE} 实现在类型上的 repeat
 * 		（2）通过{@type - METHOD} 实现在方法上的 repeat
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface RepeatAnnos {

	Annos[] value() default {};
}
