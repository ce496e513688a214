package com.jfinal.ext.plugin.db.dialect;

import com.jfinal.ext.plugin.db.Dbms;
import com.jfinal.ext.plugin.db.DialectName;

@SuppressWarnings("deprecation")
@DialectName({Dbms.mssql, Dbms.mssql2000})
public class Mssql2000Dialect extends MssqlDialect {

	@Override
	public void forPaginate(StringBuilder sql, int pageNumber, int pageSize,
			String select, String sqlExceptSelect) {
		super.forPaginate(sql, pageNumber, pageSize, select, sqlExceptSelect);
		// 剔除select关键字，后面解析sql进行使用top
		String _select = select
				.substring(select.toUpperCase().indexOf("SELECT") + 6);
		sql.append(("select top " + (pageNumber * pageSize))).append(' ');
		sql.append(_select).append(" ");
		sql.append(sqlExceptSelect);
		sql.append(" FIRSTROW=").append((pageNumber - 1) * pageSize);
	}
}
