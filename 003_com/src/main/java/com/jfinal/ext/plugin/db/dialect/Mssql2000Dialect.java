package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;

@SuppressWarnings("deprecation")
@DialectName({Dbms.mssql, Dbms.mssql2000})
public class Mssql2000Dialect extends MssqlDialect {

	@Override
	public String forPaginate(int pageNumber, int pageSize,
			String select, String sqlExceptSelect) {
		StringBuilder sql = new StringBuilder();
		// 剔除select关键字，后面解析sql进行使用top
		String _select = select
				.substring(select.toUpperCase().indexOf("SELECT") + 6);
		sql.append(("select top " + (pageNumber * pageSize))).append(' ');
		sql.append(_select).append(" ");
		sql.append(sqlExceptSelect);
		return sql.toString();
	}
}
