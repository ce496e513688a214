/*
 * Database kinds that DruidPluginExt turns into a JDBC driver class and a dialect.
 */
package com.jfinal.ext.plugin.db;

public enum Dbms {
	mysql, oracle, oracle12, mssql2000, mssql, sqllite;
}
