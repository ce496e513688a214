/*
 * Wraps a query in a ROW_NUMBER() subquery for SQL Server and keeps only the row-number range of
 * the requested page.
 */
package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;
import com.jfinal.plugin.activerecord.dialect.AnsiSqlDialect;

@DialectName(Dbms.mssql)
public class MssqlDialect extends AnsiSqlDialect {

	@Override
	public String forPaginate(int pageNumber, int pageSize,
			String select, String sqlExceptSelect) {
		StringBuilder sql = new StringBuilder();
		// Both bounds are inclusive and 1-based: page 3 of size 10 gives rows 21 to 30.
		int start = (pageNumber - 1) * pageSize + 1;
		int end = pageNumber * pageSize;
		// ORDER
		int index = sqlExceptSelect.toUpperCase().lastIndexOf("ORDER BY");
		// ROW_NUMBER() needs an ORDER BY; without one the rows keep the query's order
		String orderBy = "ORDER BY (SELECT 0)";
		String _sqlExceptSelect = sqlExceptSelect;
		if (index != -1) {
			orderBy = sqlExceptSelect.substring(index);
			// The last ORDER BY is moved out of the inner query into OVER(), since SQL Server
			// rejects ORDER BY in a derived table without TOP.
			_sqlExceptSelect = sqlExceptSelect.substring(0, index);
			// Text up to the first dot is dropped, so "ORDER BY t.name" becomes "ORDER BY name",
			// because the alias t is not visible where OVER runs.
			index = orderBy.indexOf('.');
			if (index != -1) {
				orderBy = "ORDER BY " + orderBy.substring(index + 1);
			}
		}
		// ROW_NUMBER() OVER(ORDER BY ...) 作为分页行号
		sql.append("select * from (select ROW_NUMBER() OVER(" + orderBy + ") row,table1.* from (");
		sql.append(select).append(" "); // select语句部分可能会带有括号方法
		sql.append(_sqlExceptSelect);
		sql.append(" ) table1) table2 where row between ");
		sql.append(start);
		sql.append(" and ");
		sql.append(end);
		return sql.toString();
	}
}
