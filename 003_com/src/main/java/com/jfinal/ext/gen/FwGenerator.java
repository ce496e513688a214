package com.jfinal.ext.gen;

import com.jfinal.ext.conf.Conf;
import com.jfinal.plugin.activerecord.generator.TableMeta;

import java.util.List;

/**
 * 生成器
 */
public interface FwGenerator {

    /**
     *
     * @param tableMetas 表元数据
     * @param conf 系统配置
     */
    public void generate(List<TableMeta> tableMetas, Conf conf);
}
