/*
 * Reads database connection settings from jdbc.txt under WEB-INF, with MySQL defaults for the
 * driver, URL and pool sizes.
 */
package com.jfinal.ext.conf;

import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.plugin.db.Dbms;

import java.io.File;

public class JDBCConfig extends BaseConf {
    @Override
    public File getConfigFile() {
        return new File(JFinalHelper.getWebInfPath("jdbc.txt"));
    }

    /**
     * A missing or blank value falls back to the given default through BaseConf.get(key, default).
     * User and password have no default and may be null.
     */
    public String jdbcClass() {
        return get("driverclass", "com.mysql.jdbc.Driver");
    }

    public String jdbcUser() {
        return get("user");
    }

    /**
     * The default URL points at a local MySQL on port 3382, with a database named after the
     * project.
     */
    public String jdbcUrl() {
        return get("jdbcurl", "jdbc:mysql://localhost:3382/" + JFinalHelper.getProjectName()
                + "?autoReconnect=true&useUnicode=true&characterEncoding=utf8&zeroDateTimeBehavior=convertToNull");
    }

    public String jdbcPwd() {
        return get("password");
    }

    public Integer jdbcInitialpoolsize() {
        return getInt("initialPoolSize", 1);
    }

    public Integer jdbcMaxpoolsize() {
        return getInt("maxPoolSize", 100);
    }

    public Dbms jdbcDbms() {
        String value = get("dbms", "mysql");
        Dbms dbms = Dbms.valueOf(value);
        if (dbms == null) {
            throw new IllegalArgumentException("不支持数据库类型：" + value);
        }
        return dbms;
    }
}
