/*
 * Builds SQL Server 2000 paging, which has no ROW_NUMBER, by fetching the first
 * pageNumber*pageSize rows with TOP and passing that query to the inherited takeOverDbPaginate.
 */
package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.Record;

import java.sql.Connection;
import java.sql.SQLException;

@SuppressWarnings("deprecation")
@DialectName({Dbms.mssql, Dbms.mssql2000})
public class Mssql2000Dialect extends MssqlDialect {

	/** 取前 pageNumber*pageSize 行，takeOverDbPaginate 再跳过前面各页的行 */
	@Override
	public String forPaginate(int pageNumber, int pageSize,
			String select, String sqlExceptSelect) {
		StringBuilder sql = new StringBuilder();
		// 剔除select关键字，后面解析sql进行使用top
		String _select = select
				.substring(select.toUpperCase().indexOf("SELECT") + 6);
		// Everything up to and including the first SELECT is cut, case-insensitively, so TOP
		// follows it; page 3 of size 10 gives "select top 30 <columns>", which includes the rows
		// of all earlier pages.
		sql.append(("select top " + (pageNumber * pageSize))).append(' ');
		sql.append(_select).append(" ");
		sql.append(sqlExceptSelect);
		return sql.toString();
	}

	@Override
	public Page<Record> takeOverDbPaginate(Connection conn, int pageNumber, int pageSize, Boolean isGroupBySql,
			String select, String sqlExceptSelect, Object... paras) throws SQLException {
		// forPaginate gets an empty tail, so the TOP prefix replaces select while sqlExceptSelect
		// is passed on unchanged.
		return super.takeOverDbPaginate(conn, pageNumber, pageSize, isGroupBySql, forPaginate(pageNumber, pageSize, select, ""), sqlExceptSelect, paras);
	}
}
