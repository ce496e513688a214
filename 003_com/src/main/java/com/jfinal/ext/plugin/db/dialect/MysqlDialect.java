/*
 * Registers JFinal's MySQL dialect under the mysql name without changing its behavior.
 */
package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;

@DialectName(Dbms.mysql)
public class MysqlDialect extends
		com.jfinal.plugin.activerecord.dialect.MysqlDialect {

}
