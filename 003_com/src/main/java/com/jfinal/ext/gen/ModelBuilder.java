/*
 * JFinal MetaBuilder over the given data source, with no behavior of its own added.
 */
package com.jfinal.ext.gen;

import com.jfinal.plugin.activerecord.generator.MetaBuilder;

import javax.sql.DataSource;

public class ModelBuilder extends MetaBuilder {

    public ModelBuilder(DataSource dataSource) {
        super(dataSource);
    }
}
