package com.jfinal.ext.pinsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc begin to use statement.
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.LOCAL_VARIABLE)
public @interface BetweenAnd {
    /**
    * @desc filed name.
    *
    */
    String name();

    /**
    * @desc begin value .
    *
    */
    String v1() default "";

    /**
     * @desc end value .
     *
     */
    String v2() default "";

    /**
     * @desc value from param in request params.
     *
     */
    boolean valueFromParam() default true;

}
