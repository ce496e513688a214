/*
 * Builds database-specific SQL text, either rewriting a caller's whole query (paging, counting,
 * summing) or returning small expressions to splice into larger SQL. Every method picks its form
 * by testing one static dialect name with startsWith against "mysql", "mssql", "oracle" and
 * "informix". That name is shared by all instances and static methods, so setDbms changes every
 * later call in the process and should be set before queries are built. A name that matches no
 * branch yields an empty string, the input unchanged or a plain wrapper, depending on the method.
 * Callers' text is concatenated verbatim.
 */
package com.kg.dao.db;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 对dbms的相应操作
 */
public class DbmsDialectJdbc {
	/**
	 * Default "mysql". Because matching is by prefix, a value such as "mssql2008" takes every
	 * mssql branch, except in the two-argument getFormateDateString, which tests it first.
	 */
	private static String dbms = "mysql";

	// 通用分页方法
	public static String get_slice(String sql, int startId, int endId)
			throws UnsupportedOperationException {
		// Rows are 1-based and inclusive from startId to endId; a dialect name matching no branch
		// returns this empty string.
		String limitSqlStr = "";
		if (dbms.startsWith("mysql")) {
			if (startId > 0) {
				// MySQL's offset is zero-based, so startId 11 and endId 20 give "limit 10,10":
				// offset 11-1 and count 20-11+1.
				limitSqlStr = sql + " limit " + (startId - 1) + ","
						+ (endId - startId + 1);
			} else {
				// A startId of zero or less means from the first row, so only the row count endId
				// is emitted.
				limitSqlStr = sql + " limit " + endId;
			}
		} else if (dbms.startsWith("mssql")) {
			if (startId > 0) {
				// Only a top-N form is built for SQL Server, so any positive startId is rejected.
				throw new UnsupportedOperationException("sql server has no offset");
			} else {
				// 截去order by 前面的sql
				String newsql = sql.toUpperCase();
				// Cuts at the last " ORDER ", provided some " BY " occurs anywhere in the text,
				// because the query is about to become a derived table.
				int sql_orderby = newsql.lastIndexOf(" ORDER ");
				int sql_orderby2 = newsql.indexOf(" BY ");
				if (sql_orderby > 0 && sql_orderby2 > 0)
					sql = sql.substring(0, sql_orderby);

				// Example: endId 10 gives "select top 10 * from (<sql>) as newTab ".
				limitSqlStr = "select top " + endId + " * from (" + sql
						+ ") as newTab ";
			}
		} else if (dbms.startsWith("oracle")) {
			if (startId > 0) {
				// rownum is captured as rnum in an inner derived table and filtered outside, so
				// both bounds apply inclusively: startId 11, endId 20 keeps rnum 11 through 20.
				limitSqlStr = "select * from "
						+ "  (select newtable.*,rownum rnum from   " + " ("
						+ sql + ") newtable ) " + "  where rnum<= " + endId
						+ " and rnum >= " + startId;
			} else {
				// With no offset only the upper rownum bound is needed.
				limitSqlStr = "select * from (" + sql + " ) where rownum > 0"
						+ " and rownum <= " + endId;
			}
		} else if (dbms.startsWith("informix")) {
			// Informix is rejected whatever startId is.
			throw new UnsupportedOperationException("informix has no offset");
		}
		return limitSqlStr;
	}


	/**
	 * Returns the dialect's current-date expression for embedding in SQL; oracle and informix
	 * share sysdate, and an unknown name gives "".
	 */
	public String getCurrentDateString() throws UnsupportedOperationException {
		String currentDate = "";
		if (dbms.startsWith("mysql")) {
			currentDate = "CURDATE()";
		} else if (dbms.startsWith("oracle")) {
			currentDate = "sysdate";
		} else if (dbms.startsWith("informix")) {
			currentDate = "sysdate";
		} else if (dbms.startsWith("mssql")) {
			currentDate = "getdate()";
		}
		return currentDate;
	}

	/**
	 * For mysql the date is inserted unquoted, so it must already be a column or quoted literal;
	 * oracle quotes it and fixes the yyyy/mm/dd mask; mssql returns it unchanged; other names give
	 * "".
	 */
	public String getFormateDateString(String date)
			throws UnsupportedOperationException {
		String formatDate = "";
		if (dbms.startsWith("mysql")) {
			formatDate = "date(" + date + ")";
		} else if (dbms.startsWith("oracle")) {
			formatDate = " to_date('" + date + "','yyyy/mm/dd')";
		} else if (dbms.startsWith("mssql")) {
			formatDate = date;
		}

		return formatDate;
	}


	/**
	 * Returns a query for the row count of sql; most dialects wrap it as a derived table, while
	 * informix replaces the select list instead.
	 */
	public String getCountSql(String sql) throws UnsupportedOperationException {
		String countStr = "";

		// informix 特殊处理,把order捍掉
		// SELECT federal_id , supplier_name FROM supplier_info,gn09_limit where
		// supplier_info.supplier_name like ?"14*" ORDER BY federal_id
		// select count(1) FROM supplier_info,gn09_limit where
		// supplier_info.supplier_name like ?"14*"

		if (dbms.startsWith("informix")) {
			// Keyword positions come from this uppercased copy but are applied to the original
			// text, so the original's case is kept in the result.
			String tempSql = sql.toUpperCase();
			int fromCount = StringUtils.countMatches(tempSql, " FROM");
			int sql_from = tempSql.indexOf(" FROM");
			// With more than one " FROM", the last one is taken as the outer from clause when
			// "(SELECT" comes before the first " FROM"; since indexOf gives -1 when "(SELECT" is
			// absent, that case also takes the last " FROM".
			if (fromCount > 1) {
				// 子查询中有from语句
				if (tempSql.indexOf("(SELECT") < tempSql.indexOf(" FROM")) {
					sql_from = tempSql.lastIndexOf(" FROM");
				}
			}

			// The +1 skips the leading space so the cut ends just before ORDER or GROUP, and ORDER
			// wins when both appear. Example: "SELECT a FROM t ORDER BY a" gives sql_from 8 and
			// sql_orderby 16, so the result is "select count(1)  FROM t ".
			int sql_orderby = tempSql.indexOf(" ORDER ");
			int sql_groupby = tempSql.indexOf(" GROUP ");
			if (sql_orderby != -1)
				sql_orderby = sql_orderby + 1;
			if (sql_groupby != -1)
				sql_groupby = sql_groupby + 1;

			if (sql_orderby > 0) {
				countStr = "select count(1) " + sql.substring(sql_from, sql_orderby);
			} else if (sql_groupby > 0) {
				countStr = "select count(1) " + sql.substring(sql_from, sql_groupby);
			} else {
				countStr = "select count(1) " + sql.substring(sql_from);
			}

		} else if (dbms.startsWith("mysql")) {
			// MySQL requires an alias on a derived table; any ORDER BY stays inside it.
			countStr = "select count(1) from (" + sql + ") as eastcomtab";
		} else if (dbms.startsWith("mssql")) {
			// 截去order by 前面的sql
			String newsql = sql.toUpperCase();
			// Same trailing ORDER BY removal as in get_slice, done before the query becomes a
			// derived table.
			int sql_orderby = newsql.lastIndexOf(" ORDER ");
			int sql_orderby2 = newsql.indexOf(" BY ");
			if (sql_orderby > 0 && sql_orderby2 > 0)
				sql = sql.substring(0, sql_orderby);

			countStr = "select count(1) from (" + sql + ") as newtab";
		} else {
			// Oracle and unknown names share this form, with no alias on the derived table.
			countStr = "select count(1) from (" + sql + ") ";
		}

		return countStr;
	}

	/**
	 * Like getCountSql but keeps every column: informix rebuilds "select *" from the from clause,
	 * mysql wraps, mssql only drops a trailing ORDER BY, and any other name returns sql unchanged.
	 */
	public String getSubConditionSql(String sql) {
		String countStr = "";
		if (dbms.startsWith("informix")) {
			String tempSql = sql.toUpperCase();
			int fromCount = StringUtils.countMatches(tempSql, " FROM");
			int sql_from = tempSql.indexOf(" FROM");
			if (fromCount > 1) {
				// 子查询中有from语句
				if (tempSql.indexOf("(SELECT") < tempSql.indexOf(" FROM")) {
					sql_from = tempSql.lastIndexOf(" FROM");
				}
			}

			int sql_orderby = tempSql.indexOf(" ORDER ");
			int sql_groupby = tempSql.indexOf(" GROUP ");
			if (sql_orderby != -1)
				sql_orderby = sql_orderby + 1;
			if (sql_groupby != -1)
				sql_groupby = sql_groupby + 1;

			if (sql_orderby > 0) {
				countStr = "select * " + sql.substring(sql_from, sql_orderby);
			} else if (sql_groupby > 0) {
				countStr = "select * " + sql.substring(sql_from, sql_groupby);
			} else {
				countStr = "select * " + sql.substring(sql_from);
			}

		} else if (dbms.startsWith("mysql")) {
			countStr = "select * from (" + sql + ") as eastcomtab";
		} else if (dbms.startsWith("mssql")) {
			// 截去order by 前面的sql
			String newsql = sql.toUpperCase();
			// Unlike the other mssql paths, this looks for "ORDER BY" with no surrounding spaces
			// and cuts at its last occurrence past position 0.
			int sql_orderby = newsql.lastIndexOf("ORDER BY");
			if (sql_orderby > 0)
				sql = sql.substring(0, sql_orderby);

			countStr = sql;
		} else {
			countStr = sql;
		}

		return countStr;
	}

	/**
	 * Wraps an expression in the dialect's trim; mysql and informix throw, and an unknown name
	 * returns "".
	 */
	public String getTrimSql(String sql) {
		String recursionSqlStr = "";
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException(" unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			recursionSqlStr = "rtrim(ltrim(" + sql + "))";
		} else if (dbms.startsWith("oracle")) {
			recursionSqlStr = "trim(" + sql + ")";
		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}

		return recursionSqlStr;
	}

	/**
	 * Joins the items' string forms with the dialect's concatenation operator. Example for oracle:
	 * ["a","b"] builds "||a||b", and dropping the first two characters gives "a||b". An empty list
	 * stays "".
	 */
	public String concat(List<?> sqlList) throws UnsupportedOperationException {

		String sql = "";
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException(" unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			for (int i = 0; i < sqlList.size(); i++) {
				sql += "+" + sqlList.get(i);
			}
			if (StringUtils.isNotEmpty(sql))
				sql = sql.substring(1);
		} else if (dbms.startsWith("oracle")) {
			for (int i = 0; i < sqlList.size(); i++) {
				sql += "||" + sqlList.get(i);
			}
			if (StringUtils.isNotEmpty(sql))
				sql = sql.substring(2);
		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}
		return sql;
	}

	/**
	 * Rewrites operators in existing SQL to the target dialect; every "+" or "||" in the text is
	 * replaced, whatever it is used for. An unknown name returns sql unchanged.
	 */
	public String concat(String sql) throws UnsupportedOperationException {
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException(" unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			return StringUtils.replace(sql, "||", "+");
		} else if (dbms.startsWith("oracle")) {
			return StringUtils.replace(sql, "+", "||");
		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}
		return sql;
	}

	/**
	 * start and length are emitted as literal arguments, e.g. oracle ("name",1,3) gives
	 * "substr(name,1,3)"; an unknown name returns sql unchanged.
	 */
	public String substring(String sql, int start, int length)
			throws UnsupportedOperationException {
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException(" unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			return "substring(" + sql + "," + start + "," + length + ")";
		} else if (dbms.startsWith("oracle")) {
			return "substr(" + sql + "," + start + "," + length + ")";
		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}
		return sql;
	}

	/**
     * 判断表达式是否为空
     */
    public String getIsNullSql(String fieldName) {
		// For mssql the result also treats an empty string as null, and it contains an
		// unparenthesised OR, so callers combining it with AND need to add parentheses.
		String isnullStr = "";
		if (dbms.startsWith("mysql")) {
			isnullStr = fieldName + " IS NULL ";
		} else if (dbms.startsWith("mssql")) {
			isnullStr = fieldName + " = '' OR " + fieldName + " IS NULL ";
		} else if (dbms.startsWith("oracle")) {
			isnullStr = fieldName + " IS NULL ";
		} else if (dbms.startsWith("informix")) {
			isnullStr = fieldName + " IS NULL ";
		}
		return isnullStr;
	}

	/**
	 * defaultValue is inserted raw, so a string default must arrive already quoted; an unknown
	 * name returns "".
	 */
	public String isNull(String fieldName, String defaultValue)
			throws UnsupportedOperationException {
		String isnullStr = "";
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			return "isNull(" + fieldName + "," + defaultValue + ")";
		} else if (dbms.startsWith("oracle")) {
			return "nvl(" + fieldName + "," + defaultValue + ")";

		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}
		return isnullStr;
	}

	/**
	 * Returns only the function name for callers to apply themselves; unlike the two-argument
	 * isNull, mysql is supported here, as ifNull.
	 */
	public String isNull() throws UnsupportedOperationException {
		String isnullStr = "";
		if (dbms.startsWith("mysql")) {
			return "ifNull";
		} else if (dbms.startsWith("mssql")) {
			return "isNull";
		} else if (dbms.startsWith("oracle")) {
			return "Nvl";

		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}
		return isnullStr;
	}

	/**
	 * Yields minutes from the given date expression up to now: mssql asks datediff for minutes,
	 * oracle scales the day difference, so 0.5 days becomes 0.5*24*60 = 720.
	 */
	public String dateDiff(String sql) {
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			return "datediff(minute," + sql + ",getdate())";
		} else if (dbms.startsWith("oracle")) {
			return "(sysdate-" + sql + ")*24*60";

		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");

		}
		return sql;
	}

	/**
	 * Returns a fragment that follows a FROM clause and ends in WHERE or "and", so callers append
	 * further conditions. Oracle emits a comma join with "(+)" added to the end of conStr, so
	 * conStr should end with the optional table's column: "a.id=b.id" becomes "a.id=b.id(+) and ".
	 */
	public String leftJoinSql(String tableName, String asStr, String conStr) {
		String leftJoinSql = "";
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			return " left outer join  " + tableName + " " + asStr + " on  "
					+ conStr + " WHERE ";
		} else if (dbms.startsWith("oracle")) {
			return " , " + tableName + " " + asStr + " Where " + conStr
					+ "(+) and ";

		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");

		}
		return leftJoinSql;
	}

	/**
	 * The date is quoted in every branch; pattern is used only by oracle, mssql gets a plain
	 * quoted literal, and an unknown name gives "".
	 */
	public static String getFDateTimeString(String date, String pattern) {
		String formatDate = "";
		if (dbms.startsWith("mysql")) {
			formatDate = "date(" + "'" + date + "'" + ")";
		} else if (dbms.startsWith("oracle")) {
			formatDate = " to_date('" + date + "','" + pattern + "')";
		} else if (dbms.startsWith("mssql")) {
			formatDate = "'" + date + "'";
		}

		return formatDate;
	}

	/**
	 * The date is quoted for mysql and oracle but inserted raw for mssql, so there it can be a
	 * column or expression; an unknown dialect name gives "".
	 */
	public static String getFormateDateString(String date, String pattern) {
		String formatDate = "";
		if (dbms.startsWith("mysql")) {
			formatDate = "date(" + "'" + date + "'" + ")";
		} else if (dbms.startsWith("oracle")) {
			formatDate = " to_date('" + date + "','" + pattern + "')";
		} else if (dbms.startsWith("mssql2008")) {
			formatDate = date;
		} else if (dbms.startsWith("mssql")) {
			// Patterns are matched case-insensitively to a CONVERT style; the first match wins,
			// "yyyy/mm" shares the style of "yyyy/mm/dd", and an unlisted pattern returns date
			// unchanged.
			if ("yyyy-mm-dd hh24:mi:ss".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar, " + date + " , 120 )";
			} else if ("yyyy-mm-dd".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 23 )";
			} else if ("yyyy/mm/dd".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 111 )";
			} else if ("yyyymmdd".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 112 )";
			} else if ("yyyy/mm".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 111 )";
			} else if ("yyyy.mm.dd".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 102 )";
			} else if ("dd/mm/yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 103 )";
			} else if ("mm/dd/yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 101 )";
			} else if ("dd.mm.yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 104 )";
			} else if ("dd-mm-yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 105 )";
			} else if ("dd mm yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 106 )";
			} else if ("dd mm, yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 107 )";
			} else if ("HH24:mi:ss".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 108 )";
			} else if ("mm dd yyyy ss".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 109 )";
			} else if ("mm-dd-yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 110 )";
			} else if ("mm-dd-yyyy".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 113 )";
			} else if ("HH24:mi:ss.sss".equalsIgnoreCase(pattern)) {
				formatDate = "CONVERT(varchar(12) , " + date + " , 114 )";
			} else {
				formatDate = date;
			}

		}

		return formatDate;
	}

	/**
	 * 将数字格式化为字符串
	 */
	public String getFormateNumberString(String number, String pattern)
			throws UnsupportedOperationException {
		// For oracle the pattern is quoted as a to_char mask; for mssql it is inserted unquoted as
		// the CONVERT style argument. An unknown name gives "".
		String formatNumber = "";
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException("mysql unsupport recursion SQL query");
		} else if (dbms.startsWith("oracle")) {
			formatNumber = " to_char(" + number + ",'" + pattern + "')";
		} else if (dbms.startsWith("mssql")) {
			formatNumber = " convert(varchar(16)," + number + "," + pattern + ")";
		}
		return formatNumber;
	}

	/**
	 * Wraps a column in the dialect's length function; mysql and informix throw, and an unknown
	 * name returns fieldname.
	 */
	public String length(String fieldname) throws UnsupportedOperationException {
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			return "len(" + fieldname + ")";
		} else if (dbms.startsWith("oracle")) {
			return "length(" + fieldname + ")";
		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}
		return fieldname;
	}

	/**
	 * mssql gets dateAdd(datepart, interval, field). Oracle handles only the exact, case-sensitive
	 * datepart "mm", through add_months, so ("d", "3", "mm") gives "add_months(d, 3)"; any other
	 * datepart returns fieldname unchanged.
	 */
	public String dateAdd(String fieldname, String interval, String datepart)
			throws UnsupportedOperationException {
		if (dbms.startsWith("mysql")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		} else if (dbms.startsWith("mssql")) {
			fieldname = "dateAdd(" + datepart + ", " + interval + ", " + fieldname
					+ ")";
		} else if (dbms.startsWith("oracle")) {
			if ("mm".equals(datepart)) {
				fieldname = "add_months(" + fieldname + ", " + interval + ")";
			}
		} else if (dbms.startsWith("informix")) {
			throw new UnsupportedOperationException("informix unsupport recursion SQL query");
		}
		return fieldname;
	}

	/**
	 * Builds "select sum(f) AS a, ..." over sql, pairing fields and attributes by index, so
	 * attributes must be at least as long as fields.
	 */
	public String getSumFieldsSql(String sql, String[] fields, String[] attributes) {
		StringBuffer buffer = new StringBuffer("");
		StringBuffer bufRet = new StringBuffer("");
		int len = fields.length;
		for (int i = 0; i < len; i++) {
			buffer.append(" sum(" + fields[i] + ") AS " + attributes[i] + ",");
		}
		// Drops the trailing comma; with no fields the select list stays empty.
		int sLen = buffer.length();
		if (sLen > 0) {
			buffer = buffer.deleteCharAt(sLen - 1);
		}

		// informix 特殊处理,把order捍掉
		// SELECT federal_id , supplier_name FROM supplier_info,gn09_limit where
		// supplier_info.supplier_name like ?"14*" ORDER BY federal_id
		// select count(1) FROM supplier_info,gn09_limit where
		// supplier_info.supplier_name like ?"14*"

		if (dbms.startsWith("informix")) {
			// Same from-clause and ORDER/GROUP cut as in getCountSql, with the sums replacing
			// count(1).
			String tempSql = sql.toUpperCase();
			int fromCount = StringUtils.countMatches(tempSql, " FROM");
			int sql_from = tempSql.indexOf(" FROM");
			if (fromCount > 1) {
				// 子查询中有from语句
				if (tempSql.indexOf("(SELECT") < tempSql.indexOf(" FROM")) {
					sql_from = tempSql.lastIndexOf(" FROM");
				}
			}

			int sql_orderby = tempSql.indexOf(" ORDER ");
			int sql_groupby = tempSql.indexOf(" GROUP ");
			if (sql_orderby != -1)
				sql_orderby = sql_orderby + 1;
			if (sql_groupby != -1)
				sql_groupby = sql_groupby + 1;

			if (sql_orderby > 0) {
				bufRet.append("select " + buffer + sql.substring(sql_from, sql_orderby));
			} else if (sql_groupby > 0) {
				bufRet.append("select " + buffer + sql.substring(sql_from, sql_groupby));
			} else {
				bufRet.append("select " + buffer + sql.substring(sql_from));
			}

			return bufRet.toString();

		} else if (dbms.startsWith("mysql")) {
			// MySQL needs the alias on the derived table.
			bufRet.append("select " + buffer + " from (" + sql + ") as biyatab");
			return bufRet.toString();

		} else if (dbms.startsWith("mssql")) {
			// 截去order by 前面的sql
			String newsql = sql.toUpperCase();
			int sql_orderby = newsql.lastIndexOf(" ORDER ");
			int sql_orderby2 = newsql.indexOf(" BY ");
			if (sql_orderby > 0 && sql_orderby2 > 0)
				sql = sql.substring(0, sql_orderby);

			bufRet.append("select " + buffer + " from (" + sql + ") as biyatab");
			return bufRet.toString();

		}

		// Oracle and unknown names fall through to an unaliased derived table.
		bufRet.append("select " + buffer + " from (" + sql + ") ");
		return bufRet.toString();
	}

	/**
	 * With the default "mysql", startId 1 and endId 10 print the query followed by " limit 0,10".
	 */
	public static void main(String[] args) {
		String sql = "select * from table1 a,table2 b where a.id =b.id ";

		System.out.println(get_slice(sql, 1, 10));
	}

	public static String getDbms() {
		return dbms;
	}


	/**
	 * Static and unsynchronised, so the new name applies at once to all threads and instances.
	 */
	public static void setDbms(String dbms) {
		DbmsDialectJdbc.dbms = dbms;
	}

}
