/*
 * Container annotation that lets @Where be repeated on one method; the interceptor reads its
 * entries back as separate @Where annotations.
 */
package com.jfinal.ext.pinsql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RepeatWhere {
    Where[] value() default {};
}
