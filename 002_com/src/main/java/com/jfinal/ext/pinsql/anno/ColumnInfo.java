package com.jfinal.ext.pinsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc columns info.
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.LOCAL_VARIABLE)
public @interface ColumnInfo {

    /**
     * table name.
     */
    String tableName() default  "";

    /**
     * param name,filed alias name in java object.
     */
    String[] paramName() default {};

    /**
     * column name, filed name in database table.
     */
    String[] columnName() default {};

}
