/*
 * Runtime-retained name annotation; Features reads its value from each Feature class as the
 * registry key.
 */
package com.jfinal.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface Nameable {

    String value() default "";
}
