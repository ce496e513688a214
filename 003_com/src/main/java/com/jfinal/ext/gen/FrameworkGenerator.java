/*
 * Drives code generation. A ModelBuilder reads table metadata from the given data source, and
 * generate passes that one list, with an optional Conf loaded from a file, to each registered
 * FwGenerator in the order added. With the single-argument constructor, the Conf handed on is
 * null.
 */
package com.jfinal.ext.gen;

import com.google.common.collect.Lists;
import com.jfinal.ext.conf.Conf;
import com.jfinal.ext.conf.ConfKit;
import com.jfinal.ext.plugin.db.DruidPluginExt;
import com.jfinal.plugin.activerecord.generator.TableMeta;

import java.io.File;
import java.util.List;

import javax.sql.DataSource;

public class FrameworkGenerator {


    List<FwGenerator> fwGenerators = Lists.newArrayList();

    Conf conf;
    ModelBuilder builder = null;

    public FrameworkGenerator(DataSource dataSource) {
        //那个数据库
        builder = new ModelBuilder(dataSource);

    }

    public FrameworkGenerator(DataSource dataSource, File file) {
        //那个数据库
        builder = new ModelBuilder(dataSource);

        conf = ConfKit.use(file);
    }

    public FrameworkGenerator addFwGenerator(FwGenerator generator) {
        this.fwGenerators.add(generator);
        return this;
    }

    protected ModelBuilder getBuilder() {
        return builder;
    }

    public void generate() {
        //Model动态生成的代码在
        List<TableMeta> tableMetas = builder.build();
        for (FwGenerator fwGenerator : fwGenerators) {
            fwGenerator.generate(tableMetas, conf);
        }
    }


    /**
     * Command-line entry that starts a Druid data source and writes models for the tables
     * ModelGenerator selects into src/gen.
     */
    public static void main(String[] args) {
        DruidPluginExt druidPluginExt = new DruidPluginExt();
        druidPluginExt.start();
        FrameworkGenerator frameworkGenerator = new FrameworkGenerator(druidPluginExt.getDataSource());
        frameworkGenerator.addFwGenerator(new ModelGenerator("src/gen", "com.kg.test")).generate();
    }
}
