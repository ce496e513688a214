/*
 * The template is rendered first; each match is then looked up in the render's mapping, and its
 * values are appended to the caller's params, so the list order follows the placeholders. The
 * result is logged when the config shows SQL.
 */
package com.jfinal.ext.beetl.sql;

import com.jfinal.plugin.activerecord.Config;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 渲染sql模板片段，把其中的 #{name} 换成 ? 并把取到的值按顺序放入参数列表；
 * 值为数组或集合时展开为 ?,?,...
 */
public class SqlKit {

	/**
	 * Captures a dotted name and allows spaces inside the braces, e.g. #{ user.id } gives user.id.
	 */
	private static final Pattern PARAM = Pattern.compile("#\\{\\s*([\\w.]+)\\s*\\}");

	public static String sql(SqlRender sqlRender, List<Object> params, Config config) {
		String sql = sqlRender.render();
		SqlMapping mapping = sqlRender.getMapping();
		Matcher matcher = PARAM.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			Object value = mapping.get(matcher.group(1));
			if (value instanceof Collection) {
				value = ((Collection<?>) value).toArray();
			}
			StringBuilder marks = new StringBuilder("?");
			// Example: [3, 5, 8] adds three params and writes ?,?,?; a null value adds one null
			// and a single ?.
			if (value != null && value.getClass().isArray()) {
				int length = Array.getLength(value);
				for (int i = 0; i < length; i++) {
					params.add(Array.get(value, i));
					if (i > 0) {
						marks.append(",?");
					}
				}
			} else {
				params.add(value);
			}
			// The marks contain only ? and commas, so appendReplacement sees no $ or backslash to
			// interpret.
			matcher.appendReplacement(sb, marks.toString());
		}
		matcher.appendTail(sb);
		if (config != null && config.isShowSql()) {
			SqlMapping.log.info("{} {}", sb, params);
		}
		return sb.toString();
	}
}
