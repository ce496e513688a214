/*
 * Gives the sqllite name the SQL of the MySQL dialect, paging included.
 */
package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;

@DialectName(Dbms.sqllite)
public class SqlliteDialect extends MysqlDialect {
	
}
