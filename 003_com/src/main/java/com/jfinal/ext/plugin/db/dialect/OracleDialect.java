/*
 * Registers JFinal's Oracle dialect under the oracle and oracle12 names, which Oracle12Dialect
 * also claims.
 */
package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;

@DialectName({ Dbms.oracle, Dbms.oracle12 })
public class OracleDialect extends
		com.jfinal.plugin.activerecord.dialect.OracleDialect {

}
