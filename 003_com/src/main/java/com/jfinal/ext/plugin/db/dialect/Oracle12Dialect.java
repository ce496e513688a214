/*
 * Pages Oracle 12c queries by appending an OFFSET ... FETCH NEXT clause after the full query.
 */
package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;

/**
 * 使用offset fetch next分页
 */
@DialectName({ Dbms.oracle12, Dbms.oracle })
public class Oracle12Dialect extends
		com.jfinal.plugin.activerecord.dialect.OracleDialect {

	@Override
	public String forPaginate(int pageNumber, int pageSize,
			String select, String sqlExceptSelect) {
		StringBuilder sql = new StringBuilder();
		sql.append(select).append(" ");
		sql.append(sqlExceptSelect);
		// Page 3 of size 10 skips 20 rows and fetches the next 10.
		int offset = (pageNumber - 1) * pageSize;
		sql.append(" offset ").append(offset).append(" rows fetch next ")
				.append(pageSize).append(" rows only ");
		return sql.toString();
	}
}
