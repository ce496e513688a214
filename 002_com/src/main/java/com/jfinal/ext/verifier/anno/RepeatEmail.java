/*
 * A container for Email on action methods. It has @Inherited but a METHOD-only target, so
 * inheritance through subclasses does not apply.
 */
package com.jfinal.ext.verifier.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc 实现 repeat
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RepeatEmail {

	Email[] value() default {};
}
