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
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.LOCAL_VARIABLE)
public @interface BetweenAnd {
    /**
    * @desc filed name.
    *
    */
    public abstract String name();

    /**
    * @desc begin value .
    *
    */
    public abstract String v1() default "";

    /**
     * @desc end value .
     *
     */
    public abstract String v2() default "";

    /**
     * @desc value from param in request params.
     *
     */
    public abstract boolean valueFromParam() default true;

}
