package com.jfinal.ext.pinsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.LOCAL_VARIABLE)
public @interface OrAnd {

    /**
     * @desc default keyword 'equal' to use in sql statement.
     *
     */
    public abstract String[] value() default {};

    /**
     * @desc use prefix 'like' to use in sql statement.
     *
     */
    public abstract String[] prefixLike() default {};

    /**
     * @desc use suffix 'like' to use in sql statement.
     *
     */
    public abstract String[] suffixLike() default {};
    /**
     * @desc use 'like' to use in sql statement.
     *
     */
    public abstract String[] like() default {};

    /**
     * @desc use '>' to use in sql statement.
     *
     */
    public abstract String[] gt() default {};

    /**
     * @desc use '>=' to use in sql statement.
     *
     */
    public abstract String[] gtOrEq() default {};

    /**
     * @desc use '=' to use in sql statement.
     *
     */
    public abstract String[] eq() default {};

    /**
     * @desc use '<>' to use in sql statement.
     *
     */
    public abstract String[] notEq() default {};

    /**
     * @desc use '<=' to use in sql statement.
     *
     */
    public abstract String[] ltOrEq() default {};

    /**
     * @desc use '<' to use in sql statement.
     *
     */
    public abstract String[] lt() default {};

    /**
     * @desc use 'is null' to use in sql statement.
     *
     */
    public abstract String[] isNull() default {};

    /**
     * @desc use 'is not null' to use in sql statement.
     *
     */
    public abstract String[] isNotNull() default {};

    /**
     * @desc use 'is empty' to use in sql statement.
     *
     */
    public abstract String[] isEmpty() default {};

    /**
     * @desc use 'is not empty' to use in sql statement.
     *
     */
    public abstract String[] isNotEmpty() default {};

    /**
     * @desc use '(is null or = empty)' to use in sql statement.
     *
     */
    public abstract String[] isEmptyOrNull() default {};

    /**
     * @desc use '(is not null and <> '') to use in sql statement.
     *
     */
    public abstract String[] isNotEmptyAndNull() default {};

    /**
     * @desc use 'in' to use in sql statement.
     *
     */
    public abstract String[] in() default {};

    /**
     * @desc use 'not in' to use in sql statement.
     *
     */
    public abstract String[] notIn() default {};

    /**
     * @desc use raw sql statement.
     *
     */
    public abstract String[] sql() default {};

    /**
     * @desc use 'between and' to use in sql statement.
     *
     */
    public abstract BetweenAnd[] betweenAnd() default {};

    /**
    * @desc use 'and' to use in sql statement.
    *
    */
    public abstract And[] and() default {};
}
