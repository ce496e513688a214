/*
 * FwGenerator that renders Java sources from two Beetl templates on the root classpath:
 * mapping.btl once into _MappingKit.java, and model.btl once per table into modelName.java. Tables
 * are filtered first, and every file is written under one directory built from the web root,
 * modelDir and the package name. All renders share one parameter map holding conf, the filtered
 * tableMetas and modelPackageName, with tableMeta overwritten for each model file.
 */
package com.jfinal.ext.gen;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.conf.Conf;
import com.jfinal.ext.conf.ConfKit;
import com.jfinal.kit.PathKit;
import com.jfinal.plugin.activerecord.generator.TableMeta;
import com.jfinal.utils.helper.IOHelper;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

import org.beetl.core.BeetlKit;

/**
 * 从JDBC中获取类型
 */
public class ModelGenerator implements FwGenerator {

    private String[] tables = null;
    private String modelDir, modelPackageName;

    /**
     * @param modelDir         生成模型的路径,基准路径从webroot之外
     * @param modelPackageName 生成的包名字路径
     */
    public ModelGenerator(String modelDir, String modelPackageName) {
        this.modelDir = modelDir;
        this.modelPackageName = modelPackageName;
    }

    private String modelBtlFile = PathKit.getRootClassPath() + "/model.btl";
    private String mappingBtlFile = PathKit.getRootClassPath() + "/mapping.btl";


    /**
     * 需要配置的表
     */
    public ModelGenerator setTables(String... tables) {
        this.tables = tables;
        return this;
    }


    public void generate(List<TableMeta> _tableMetas, Conf conf) {
        //1获取过滤表
        List<TableMeta> tableMetas = Lists.newArrayList();
        // With an explicit list, names match case-insensitively, so "USER" selects table user.
        // Otherwise any table whose name contains "rel" (case-sensitive) is skipped, so
        // user_role_rel and release are both left out.
        if (this.tables != null) {
            for (TableMeta tableMeta : _tableMetas) {
                for (String string : this.tables) {
                    if (tableMeta.name.equalsIgnoreCase(string)) {
                        tableMetas.add(tableMeta);
                    }
                }
            }
        } else {
            for (TableMeta tableMeta : _tableMetas) {
                if (tableMeta.name.indexOf("rel") == -1) {
                    tableMetas.add(tableMeta);
                }
            }
        }


        // The path is two levels above WEB-INF, then modelDir, then the package as folders. For
        // example, modelDir src/gen and package a.b give .../WEB-INF/../../src/gen/a/b.
        String baseModelDir = JFinalHelper.getWebInfPath() + "/../../" + modelDir + "/" + modelPackageName.replaceAll("\\.", "/");

        System.out.println("baseModelDir:" + baseModelDir);
        //2 生成Model
        Map<String, Object> paras = Maps.newHashMap();

        // This uses the default ConfKit configuration, not the conf argument passed in.
        paras.put("conf", ConfKit.use());
        paras.put("tableMetas", tableMetas);
        paras.put("modelPackageName", modelPackageName);


        FileWriter mappingWriter = null;
        try {
            String mappingModelFile = new String(Files.toByteArray(new File(mappingBtlFile)), Charsets.UTF_8);
            File mappingFile = new File(baseModelDir + "/_MappingKit.java");
            System.out.println("gen mapping file:" + mappingFile);
            // Creating the parent of the mapping file also creates the shared directory that the
            // model files below are written to.
            Files.createParentDirs(mappingFile);
            mappingWriter = new FileWriter(mappingFile);
            BeetlKit.renderTo(mappingModelFile, mappingWriter, paras);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IOHelper.closeQuietly(mappingWriter);
        }

        for (TableMeta tableMeta : tableMetas) {
            FileWriter fileWriter = null;
            final File file = new File(baseModelDir + "/" + tableMeta.modelName
                    + ".java");
            System.out.println("gen model file:" + file);
            try {
                // The template is reread for every table. A failure on any file aborts the
                // remaining tables wrapped in a RuntimeException, and the writer is closed either
                // way.
                String modelFile = new String(Files.toByteArray(new File(modelBtlFile)), Charsets.UTF_8);
                fileWriter = new FileWriter(file);
                paras.put("tableMeta", tableMeta);
                BeetlKit.renderTo(modelFile, fileWriter, paras);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                IOHelper.closeQuietly(fileWriter);
            }
        }


    }
}
