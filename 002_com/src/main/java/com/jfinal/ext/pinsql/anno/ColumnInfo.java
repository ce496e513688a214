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
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.LOCAL_VARIABLE)
public @interface ColumnInfo {

    /**
     * table name.
     */
    public abstract String tableName() default  "";

    /**
     * param name,filed alias name in java object.
     */
    public abstract String[] paramName() default {};

    /**
     * column name, filed name in database table.
     */
    public abstract String[] columnName() default {};

}
