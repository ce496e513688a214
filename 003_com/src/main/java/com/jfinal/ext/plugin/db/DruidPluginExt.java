/*
 * Druid connection pool plugin built from a JDBCConfig that also picks the JDBC driver class and
 * the ActiveRecord dialect for the configured Dbms. The constructor passes the URL, credentials
 * and pool sizes to Druid, stores the Dbms, and then resolves the driver and dialect from it.
 * Callers read the results through getDbms and getDialect.
 */
package com.jfinal.ext.plugin.db;

import com.google.common.base.Preconditions;
import com.jfinal.ext.conf.ConfHelper;
import com.jfinal.ext.conf.JDBCConfig;
import com.jfinal.ext.plugin.db.dialect.Mssql2000Dialect;
import com.jfinal.ext.plugin.db.dialect.MssqlDialect;
import com.jfinal.ext.plugin.db.dialect.MysqlDialect;
import com.jfinal.ext.plugin.db.dialect.Oracle12Dialect;
import com.jfinal.ext.plugin.db.dialect.OracleDialect;
import com.jfinal.ext.plugin.db.dialect.SqlliteDialect;
import com.jfinal.plugin.activerecord.dialect.Dialect;
import com.jfinal.plugin.druid.DruidPlugin;
import com.jfinal.utils.helper.StringHelper;
import com.jfinal.utils.helper.placeholder.PlaceHolderHelper;

public class DruidPluginExt extends DruidPlugin {

    /** 数据库类型 */
    private Dbms dbms = null;
    private Dialect dialect;

    public DruidPluginExt() {
        // 使用预配置的DB
        this(ConfHelper.use(JDBCConfig.class));
    }

    public DruidPluginExt(JDBCConfig config) {

        super(StringHelper.cleanPath(PlaceHolderHelper.parseStringValue(config.jdbcUrl())), config.jdbcUser(),
                config.jdbcPwd());

        setInitialSize(config.jdbcInitialpoolsize()).setMaxActive(config.jdbcMaxpoolsize());

        dbms = config.jdbcDbms();
        // A null Dbms stops construction here with a NullPointerException named dbms; dbms must be
        // assigned before resolveDialect, which reads it through getDbms.
        Preconditions.checkNotNull(dbms, "dbms");

        resolveDialect();

        // sqllite gets no Druid filters; every other kind runs with the stat and wall filters.
        if (!dbms.equals(Dbms.sqllite)) {
            setFilters("stat,wall");
        }
    }

    @Override
    public boolean start() {
        return super.start();
    }

    public Dbms getDbms() {
        return dbms;
    }

    private void resolveDialect() {
        Dbms dbms = getDbms();
        // Every branch sets both the driver class and the dialect, so getDialect is non-null after
        // construction.
        switch (dbms) {
        // 添加oracle Dialect
        case oracle:
            setDriverClass("oracle.jdbc.OracleDriver");
            setDialect(new OracleDialect());
            break;
        // oracle12 shares the Oracle driver with oracle and differs only in dialect; mssql2000 and
        // mssql likewise share the jTDS driver.
        case oracle12:
            setDriverClass("oracle.jdbc.OracleDriver");
            setDialect(new Oracle12Dialect());
            break;
        // 添加mssql Dialect
        case mssql2000:
            setDriverClass("net.sourceforge.jtds.jdbc.Driver");
            setDialect(new Mssql2000Dialect());
            break;
        case mssql:
            setDriverClass("net.sourceforge.jtds.jdbc.Driver");
            setDialect(new MssqlDialect());
            break;
        case sqllite:
            setDriverClass("org.sqlite.JDBC");
            setDialect(new SqlliteDialect());
            break;
        // mysql
        default:
            setDriverClass("com.mysql.jdbc.Driver");
            setDialect(new MysqlDialect());
            break;
        }
    }

    public Dialect getDialect() {
        return dialect;
    }

    /**
     * Package-private, so only code in this package can replace the resolved dialect.
     */
    void setDialect(Dialect dialect) {
        this.dialect = dialect;
    }

}
