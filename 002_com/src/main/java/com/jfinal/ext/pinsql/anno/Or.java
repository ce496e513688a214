package com.jfinal.ext.pinsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc or to use statement.
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.LOCAL_VARIABLE)
public @interface Or {

    /**
    * @desc default keyword 'equal' to use in sql statement.
    *
    */
    String[] value() default {};

    /**
    * @desc use prefix 'like' to use in sql statement.
    *
    */
    String[] prefixLike() default {};

    /**
    * @desc use suffix 'like' to use in sql statement.
    *
    */
    String[] suffixLike() default {};
    /**
     * @desc use 'like' to use in sql statement.
     *
     */
    String[] like() default {};

    /**
    * @desc use '>' to use in sql statement.
    *
    */
    String[] gt() default {};

    /**
    * @desc use '>=' to use in sql statement.
    *
    */
    String[] gtOrEq() default {};

    /**
    * @desc use '=' to use in sql statement.
    *
    */
    String[] eq() default {};

    /**
    * @desc use '<>' to use in sql statement.
    *
    */
    String[] notEq() default {};

    /**
    * @desc use '<=' to use in sql statement.
    *
    */
    String[] ltOrEq() default {};

    /**
    * @desc use '<' to use in sql statement.
    *
    */
    String[] lt() default {};

    /**
    * @desc use 'is null' to use in sql statement.
    *
    */
    String[] isNull() default {};

    /**
    * @desc use 'is not null' to use in sql statement.
    *
    */
    String[] isNotNull() default {};

    /**
    * @desc use 'is empty' to use in sql statement.
    *
    */
    String[] isEmpty() default {};

    /**
    * @desc use 'is not empty' to use in sql statement.
    *
    */
    String[] isNotEmpty() default {};

    /**
    * @desc use '(is null or = empty)' to use in sql statement.
    *
    */
    String[] isEmptyOrNull() default {};

    /**
    * @desc use '(is not null and <> '') to use in sql statement.
    *
    */
    String[] isNotEmptyAndNull() default {};

    /**
    * @desc use 'in' to use in sql statement.
    *
    */
    String[] in() default {};

    /**
    * @desc use 'not in' to use in sql statement.
    *
    */
    String[] notIn() default {};

    /**
    * @desc use raw sql statement.
    *
    */
    String[] sql() default {};

    /**
    * @desc use 'between and' to use in sql statement.
    *
    */
    BetweenAnd[] betweenAnd() default {};

}
