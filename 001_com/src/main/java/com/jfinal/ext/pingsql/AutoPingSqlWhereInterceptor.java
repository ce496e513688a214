/*
 * Turns the request parameters of a controller action marked with @SqlWhere into a SQL where
 * fragment and a list of bound values, and stores them as the request attributes "sqlWhere" and
 * "sqlWherePara" before the action runs. intercept resets the per-request state, copies the
 * parameter map and calls pingSqlWhere. pingSqlWhere maps parameter names to column keys in
 * annoMap and notFoundParaMap, then builds conditions from every parameter, from the annotation
 * members read by reflection in getAttrValue, or from both. Each helper that uses a parameter
 * removes its key from notFoundParaMap, so the pass over leftover parameters skips it. With
 * pingValue off, each condition gets "?" and its value is added to paraList at the same step; with
 * pingValue on, values are written into the SQL through PingSqlKit.getSqlValue.
 */
package com.jfinal.ext.pingsql;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.Controller;
import com.jfinal.core.JFinal;
import com.jfinal.ext.pingsql.anno.Additional;
import com.jfinal.ext.pingsql.anno.Additionals;
import com.jfinal.ext.pingsql.anno.Alias;
import com.jfinal.ext.pingsql.anno.And;
import com.jfinal.ext.pingsql.anno.AndOr;
import com.jfinal.ext.pingsql.anno.BetweenAnd;
import com.jfinal.ext.pingsql.anno.In;
import com.jfinal.ext.pingsql.anno.NotIn;
import com.jfinal.ext.pingsql.anno.Or;
import com.jfinal.ext.pingsql.anno.OrAnd;
import com.jfinal.ext.pingsql.anno.RequestAttrInfo;
import com.jfinal.ext.pingsql.anno.RequestSessionInfo;
import com.jfinal.ext.pingsql.common.EmunInfo;
import com.jfinal.ext.pingsql.common.SqlOperator;
import com.jfinal.ext.pingsql.v2.common.PingSqlKit;
import com.jfinal.kit.StrKit;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动将url参数根据配置动态拼接成sql where 的拦截器
 */
public class AutoPingSqlWhereInterceptor implements Interceptor {

	/** 主要用于获取request的相关信息 */
	private Controller c = null;
	/**
	 * Column key to the raw parameter values for the current request; annotation lookups use
	 * columnName(...) keys, so they must be normalised the same way.
	 */
	private Map<String, Object[]> annoMap = Maps.newHashMap();
	/** 取得未找到列 的参数名的以及参数值 */
	private Map<String, Object[]> notFoundParaMap = Maps.newHashMap();
	/** 存储需要的参数 */
	private List<String> paraList = Lists.newLinkedList();
	/** 是否将参数大写 */
	private boolean isToUpperCase = false;
	
	/** 访问方法 */
	private String requestMethod = "GET";
	/** 存储sql默认逻辑符 and / or*/
	private String logic = "";
	/** 是否拼接sql参数值 */
	private boolean pingValue = false;
	/** 是否拼接未在配置中指定的参数 */
	private boolean pingAllPara = false;
	/** 未与配置名一致的参数的情况(参数未找到到异常,访问方法异常) */
	private SqlWhere.NotFoundColumn notFoundColumn = SqlWhere.NotFoundColumn.POST_METHOD_THROW_EXCEPTION;
	/**
	 * Overwritten from the annotation on every request; when true it takes precedence over
	 * isToUpperCase in columnName.
	 */
	private boolean camelCaseToUnderLine = true;

	/**
	 * Leaves isToUpperCase false, so keys keep their case unless camel-case conversion lowercases
	 * them.
	 */
	public AutoPingSqlWhereInterceptor() {
	}
	/**
	 * 拦截器
	 * @param isToUpperCase true表示参数装配的key都转换为大写,false 表示key不进行转换
	 */
	public AutoPingSqlWhereInterceptor(boolean isToUpperCase){
		// Read by columnName and camelCaseToUnderLine to choose upper or original/lower case for
		// column keys.
		this.isToUpperCase = isToUpperCase;
	}
	public void intercept(Invocation ivn) {
		// 拦截器是共享的单例，字段逐个请求使用
		synchronized (this) {
			c = ivn.getController();
			Method method =  ivn.getMethod();
			SqlWhere sqlWhere = method.getAnnotation(SqlWhere.class);
			// 如果对该action进行SqlWhereInterceptor拦截
			if (sqlWhere != null) {
				// 1、从方法注解中取出配置的注解名,并查询该配置列表
				try {
					// Must run before parameters are read, otherwise keys and values from the
					// previous request would leak into this one.
					clear(ivn);
					// 要拦截的访问方法(如：get 或 post )
					requestMethod = c.getRequest().getMethod().toUpperCase();
					// The linked copy keeps the order of getParaMap and can be changed by
					// excludeParam without touching the request's map.
					Map<String, Object[]> paraMap = Maps.newLinkedHashMap();
					Map<String, String[]> map = c.getParaMap();
					for (Object key : map.keySet()) {
						paraMap.put(key.toString(), map.get(key));
					}
					
					String where = pingSqlWhere(paraMap, sqlWhere);
					// " where " is added only when hasWhere is set and the fragment is not blank,
					// so a request with no usable parameters gets an empty or blank string.
					c.setAttr("sqlWhere", (sqlWhere.hasWhere() && !"".equals(where.trim())) ? " where " + where : where);
					// The array order matches the order in which the "?" placeholders were
					// written.
					c.setAttr("sqlWherePara", paraList.toArray());
					if (JFinal.me().getConstants().getDevMode()) {
						System.out
								.println("============================\n" +
										"para to sql where  string :" + where	+ "\n" +
										"para :" + Arrays.toString(paraList.toArray())
										+ "\n============================");
					}
				} catch (Exception e) {
					// Any configuration or parameter error ends the request with a 500 and the
					// action is never invoked.
					e.printStackTrace();
					c.renderError(500);
					return;
				}
			}
		}
		// 2、执行后续操作
		ivn.invoke();
	}
	/**
	 * 每次处理请求后，清除上次处理 的数据
	 * @param ivn
	 */
	private void clear(Invocation ivn){
		// Drops attributes left by an earlier run on the same request before they are set again.
		if(ivn.getController().getAttr("sqlWherePara") != null){
			ivn.getController().removeAttr("sqlWherePara");
		}
		if(ivn.getController().getAttr("sqlWhere") != null){
			ivn.getController().removeAttr("sqlWhere");
		}
		
		// New collections for each request, so state from the last call can't be seen.
		paraList = Lists.newLinkedList();
		annoMap = Maps.newHashMap();
		notFoundParaMap = Maps.newHashMap();
		
	}
	/**
	 * @param para 待拼接sql的参数
	 * @param sqlWhere 生成sql的配置
	 * @return
	 * @throws Exception 
	 */
	
	private String pingSqlWhere(Map<String, Object[]> para , SqlWhere sqlWhere) throws Exception {
		// Reads the annotation into local arrays and fields; the helpers read logic, pingValue,
		// notFoundColumn and camelCaseToUnderLine from the fields instead of taking them as
		// arguments.
		String[] value = sqlWhere.value();
		String[] excludeParam = sqlWhere.excludeParam();
		And[] and = sqlWhere.and();
		Or[] or =  sqlWhere.or();
		AndOr[] andOr = sqlWhere.andOr();
		OrAnd[] orAnd = sqlWhere.orAnd();
		
		logic = sqlWhere.defaultLogic().value();
		pingValue = sqlWhere.pingColumnValue().value();
		pingAllPara = sqlWhere.pingAllPara().value();
		notFoundColumn = sqlWhere.notFoundColumn();
		camelCaseToUnderLine = sqlWhere.camelCaseToUnderLine().value();
		
		//将排除的参数从原始参数中排除
		for (String paramName : excludeParam) {
			// Excluded names are compared with the raw parameter name before any case or
			// underscore mapping.
			if(para.containsKey(paramName)){
				para.remove(paramName);
			}
		}
		
		for (String param : para.keySet()) {
			// 参数名会作为列名拼入sql，只接受列名(字母、数字、下划线、表别名的点)
			if(!param.matches("[\\w.]+")){
				continue;
			}
			// Both maps get the same key, e.g. "userName" becomes "user_name" with camel
			// conversion on, or "USERNAME" with it off and isToUpperCase on.
			if(camelCaseToUnderLine){
				annoMap.put(camelCaseToUnderLine(param), para.get(param));
				notFoundParaMap.put(camelCaseToUnderLine(param), para.get(param));
			}else{
				annoMap.put(columnName(param), para.get(param));
				notFoundParaMap.put(columnName(param), para.get(param));
			}
		}
		
		StringBuilder where = new StringBuilder("");
		
		// With no and/or/andOr/orAnd configured, every parameter becomes "key = value-or-?" joined
		// by the default logic, and value() is not read in this branch.
		if(pingAllPara){
			if(and.length == 0 && or.length == 0 
					&& andOr.length == 0 
					&& orAnd.length == 0){
				String val = "";
				for (String key : annoMap.keySet()) {
					// 移除已经添加过的参数
					notFoundParaMap.remove(key);
					// getColumnVal returns "" when all values of a parameter are blank, so empty
					// parameters give no condition.
					val = getColumnVal(annoMap.get(key));
					if(val.equals("")){
						continue;
					}
					where.append(" " +
							key 
							+ " = "
							+ (pingValue ? val : "?"));
					where.append(logic);
					
					if(!pingValue){
						// The bound value is the trimmed values joined by commas, e.g. ["a", " b
						// "] gives "a,b".
						paraList.add(getColumnValue(annoMap.get(key)));
					}
				}
			}else{
				where.append(getAttrValue(sqlWhere, logic));
			}
			//获取剩于未在@Sqlwhere设置的参数，在固定的方法中添加sql
			String val = "";
			// Emits equality conditions for parameters that no annotated condition used; in the
			// branch above every key was already removed, so nothing is added twice.
			for (String key : notFoundParaMap.keySet()) {
				val = getColumnVal(notFoundParaMap.get(key));
				if(val.equals("")){
					continue;
				}
				where.append(" " +
						key 
						+ " = "
						+ (pingValue ? val : "?"));
				where.append(logic);
				
				if(!pingValue){
					paraList.add(getColumnValue(notFoundParaMap.get(key)));
				}
			}
			
		}else{
			
			// Without pingAllPara, the annotation must configure at least value or one of the
			// logic groups, otherwise the request fails.
			if(value.length == 0 && and.length == 0 
					&& or.length == 0 && andOr.length == 0 && orAnd.length == 0){
				throw new Exception("Sqlwhere ping error : 当pingAllPara为false时，不能默认使用@SqlWhere注解！ ");
			}else{
				where.append(getAttrValue(sqlWhere, logic));
			}
			
		}

		//去掉最后一个and or
		if(where.toString().endsWith(SqlWhere.SqlLogic.AND.value()))
			where.delete(where.lastIndexOf(SqlWhere.SqlLogic.AND.value()), where.length());
		else if(where.toString().endsWith(SqlWhere.SqlLogic.OR.value()))
			where.delete(where.lastIndexOf(SqlWhere.SqlLogic.OR.value()), where.length());
		
		// The trailing logic word was stripped above, so alias rewriting works on the final
		// condition text.
		String whereStr = where.toString();
		if (sqlWhere.alias().length > 0) {
			for (Alias alias : sqlWhere.alias()) {
				// Aliases with a blank name or no columns are ignored.
				if (StrKit.isBlank(alias.name()) || alias.value().length == 0)
					continue;
				for (String aliasColumn : alias.value()) {
					if(StrKit.notBlank(aliasColumn)){
						// Alias columns go through columnName so they match the keys written into
						// the SQL.
						String column = columnName(aliasColumn);
						// only whole column names, not parts of other names
						whereStr = whereStr.replaceAll("(?<![\\w.`])" + Pattern.quote(column) + "(?![\\w`])",
								Matcher.quoteReplacement(alias.name() + "." + column));
					}
				}
			}
		}
		
		// Example: alias name "u" with column "userName" turns "user_name = ?" into "u.user_name =
		// ?", while "t.user_name" and "user_names" stay as they are because of the lookbehind and
		// lookahead.
		return whereStr;
	}
	
	
	/**
	 * 当值是数组时，要去除前后的空格
	 * 
	 * @param objs 要处理值对象
	 * @return
	 */
	private String getColumnVal(Object... objs){
		// Only non-blank String elements are used; each is trimmed, passed through
		// PingSqlKit.getSqlValue with false and joined by commas. A single non-String argument
		// gives "".
		String val = "";
		//判断如果是String
		for (Object obj : objs) {
			//不是空字符串时
			if(obj instanceof String && !"".equals(((String)obj).trim())){
				val += PingSqlKit.getSqlValue(obj.toString().trim(), false) + ",";
			}
		}
		
		if(!"".equals(val)){
			return val.substring(0, val.length() - 1);
		}else{
			return "";
		}
	}
	
	/**
	 * Unlike getColumnVal, every element is converted with toString and not formatted, so elements
	 * must be non-null; all blank gives "".
	 */
	private String getColumnValue(Object... objs){
		String val = "";
		for (Object obj : objs) {
			//不是空字符串时
			if(!"".equals(obj.toString().trim())){
				val += obj.toString().trim() + ",";
			}
		}
		
		if(!"".equals(val)){
			return val.substring(0, val.length() - 1);
		}else{
			return "";
		}
	}
	
	/**
	 * 参数名对应的列名：驼峰转下划线，或按设置转大写
	 */
	private String columnName(String name) {
		// Camel conversion takes precedence; with it off, isToUpperCase decides between upper case
		// and the name unchanged.
		return camelCaseToUnderLine ? camelCaseToUnderLine(name) : (isToUpperCase ? name.toUpperCase() : name);
	}

	/**
	 * 驼峰转下划线
	 * 
	 * @param key 驼峰参数
	 * @return
	 */
	private String camelCaseToUnderLine(String key) {
		// A null key fails the instanceof check and is returned as null.
		if (key instanceof String) {
			String property = null;
			String alias = null;
			// 判断是否使用表别名
			if (key.indexOf(".") > -1) {
				// Only the first two dot-separated segments are used: "a.b.c" gives alias "a" and
				// property "b".
				String[] properties = key.split("\\.");
				alias = properties[0];
				property = properties[1];
			} else {
				property = key;
			}

			StringBuilder buf = new StringBuilder(property);
			// An underscore goes in only between lower-Upper-lower, e.g. "userName" becomes
			// "user_Name", then "user_name"; "userID" gets none and becomes "userid". i++ skips
			// the inserted underscore, and the bound is re-read after each insert.
			for (int i = 1; i < buf.length() - 1; i++)
				if (Character.isLowerCase(buf.charAt(i - 1))
						&& Character.isUpperCase(buf.charAt(i))
						&& Character.isLowerCase(buf.charAt(i + 1)))
					buf.insert(i++, '_');
			// The alias keeps its case; only the property part is upper- or lower-cased.
			return (alias != null ? alias + "." : "")
					+ (isToUpperCase ? buf.toString().toUpperCase() : buf.toString().toLowerCase());
		}
		return key;
	}
	
	
	
	/**
	 * 获取映射关系的属性值
	 * @param object 要获取的Sqlwhere配置
	 * @param sqlLogic 连接各条件的逻辑符
	 * @return
	 * @throws Exception
	 */
	
	public String getAttrValue(Object object, String sqlLogic) throws Exception {

		// The logic word is padded to one space on each side, so conditions join as "a = ? and b =
		// ?" whatever spacing the configured value has.
		sqlLogic = " " + sqlLogic.trim() + " ";
		Class clazz = object.getClass();
		// Class.getMethods returns methods in no set order, so the order of conditions from
		// different annotation members is not fixed.
		Method[] methods = clazz.getMethods();

		Class returnType = null;

		StringBuilder where = new StringBuilder("");
		String pingSql = "";
		
		for (Method method : methods) {
			returnType = method.getReturnType();
			if(method.getName().equals("excludeParam")){
				continue;
			}
			//只处理sqloperator，其它的方法不处理
			if(!SqlOperator.operatorMap().containsKey(method.getName())){
				continue;
			}
			
			// Every handled member returns an array; Array.getLength and Array.get also work for
			// primitive arrays such as int[].
			Object objs = method.invoke(object);
			Object obj = null;
			int length = Array.getLength(objs);
			for (int i = 0; i < length; i++) {
				obj = Array.get(objs, i);

				// requestSession and requestAttr take values from the session or request
				// attributes, not from parameters, and are handled in the last branch.
				if (!method.getName().equals("requestSession")
						&& !method.getName().equals("requestAttr")) {
					// 判断处理单个Sql逻辑
					if (!method.getName().equals("isNull") && !method.getName().equals("isNotNull")) {

						// 判断该数组类型是否是java
						if (isJavaArrayType(returnType)) {
							// Members with plain array types list parameter names; obj.toString()
							// also turns int or long entries into names.
							String column = columnName(obj.toString());
							if (annoMap.containsKey(column)) {
								// 移除已经添加过的参数
								notFoundParaMap.remove(column);
								
								// Repeated parameter values are comma-joined, e.g.
								// status=1&status=2 gives "1,2".
								String val = getColumnValue(annoMap
											.get(column));
								if (!StrKit.isBlank(val)) {
									//判断是否是like
									if(method.getName().endsWith("ike")){
										if(pingValue){
											String likeVal = "";
											if(method.getName().startsWith("prefix")){
												likeVal = PingSqlKit.getSqlValue("%" + val, false);
											}else if(method.getName().startsWith("suffix")){
												likeVal = PingSqlKit.getSqlValue(val + "%", false);
											}else{
												likeVal = PingSqlKit.getSqlValue("%" + val + "%", false);
											}
											
											pingSql = SqlOperator.getSql(
													method.getName(),
													column,
													likeVal);
										}else{
											if(method.getName().startsWith("prefix")){
												val = "%" + val;
											}else if(method.getName().startsWith("suffix")){
												val =  val + "%";
											}else{
												val = "%" + val + "%";
											}
											pingSql = SqlOperator.getSql(
													method.getName(), column, "?");
											paraList.add(val);
										}
									}else{
										//判断是否需要解析列值，即拼接出来默认是参数键值 false
										if(pingValue){
											pingSql = SqlOperator.getSql(
													method.getName(),
													column,
													obj instanceof String ? getColumnVal(annoMap
															.get(column)) : val);
										}else{
											pingSql = SqlOperator.getSql(
													method.getName(), column, "?");
											paraList.add(val);
										}
									}
									
									// SqlOperator.getSql may return "", and then no condition or
									// logic word is added.
									if(!"".equals(pingSql)){
										where.append(pingSql + sqlLogic);
									}
								}
							} else {
								// A configured column missing from the request either fails the
								// request or is skipped without a trace, depending on
								// notFoundColumn and the HTTP method.
								if (isThrowException()) {
									throw new Exception("列名" + column
											+ "在url参数中未找到，请检查！");
								}
							}
						} else if (method.getName().equals("additional")) {
							where.append(getAdditionalSql((Additional) obj)
									+ sqlLogic);
						} else if (method.getName().equals("additionals")) {
							where.append(getAdditionalsSql((Additionals) obj)
									+ sqlLogic);
						} else if (method.getName().equals("betweenAnd")) {
							// The between, in and notIn helpers return "" when their parameter is
							// absent and no exception is required.
							pingSql = getBetweenSql((BetweenAnd) obj);
							if (!"".equals(pingSql)) {
								where.append(pingSql + sqlLogic);
							}
						} else if (method.getName().equals("in")) {
							pingSql = getInSql((In) obj);
							if (!"".equals(pingSql)) {
								where.append(pingSql + sqlLogic);
							}
						} else if (method.getName().equals("notIn")) {
							pingSql = getNotInSql((NotIn) obj);
							if (!"".equals(pingSql)) {
								where.append(pingSql + sqlLogic);
							}
						} else if (method.getName().equals("requestSessionInfo")) {
							// The session key is name() if set, otherwise value(), which is also
							// the column.
							RequestSessionInfo requestSessionInfo = (RequestSessionInfo) obj;
							where.append(getRequestInfo(
											requestSessionInfo.value(),
											requestSessionInfo.operator(),
											c.getSessionAttr(StrKit
													.isBlank(requestSessionInfo
															.name()) ? requestSessionInfo
													.value()
													: requestSessionInfo
															.name()),
											requestSessionInfo
													.type())
									+ sqlLogic);
						} else if (method.getName().equals("requestAttrInfo")) {
							// Same lookup rule as the session case, but against request
							// attributes.
							RequestAttrInfo requestAttrInfo = (RequestAttrInfo) obj;
							where.append(getRequestInfo(
											requestAttrInfo.value(),
											requestAttrInfo.operator(),
											c.getAttr(StrKit.isBlank(requestAttrInfo
													.name()) ? requestAttrInfo
													.value() : requestAttrInfo
													.name()),
											requestAttrInfo.type())
									+ sqlLogic);
						} else if (method.getName().equals("and")
								|| method.getName().equals("andOr")) {
							// Nested groups recurse with AND as their logic; a result ending in it
							// is trimmed, wrapped in parentheses and followed by the outer logic.
							// An empty nested result adds nothing.
							String andSql = getAttrValue(obj, SqlWhere.SqlLogic.AND.value());
							if(andSql.endsWith(SqlWhere.SqlLogic.AND.value())){
								andSql = " ( " + andSql.substring(0, andSql.lastIndexOf(SqlWhere.SqlLogic.AND.value())) +" ) " + sqlLogic;
							}
							where.append(andSql);
						} else if (method.getName().equals("or")
								|| method.getName().equals("orAnd")) {
							// Same as the and group, with OR joining the inner conditions.
							String orSql = getAttrValue(obj, SqlWhere.SqlLogic.OR.value());
							if(orSql.endsWith(SqlWhere.SqlLogic.OR.value())){
								orSql = " ( " + orSql.substring(0, orSql.lastIndexOf(SqlWhere.SqlLogic.OR.value())) +" ) " + sqlLogic;
							}
							where.append(orSql);
						}else{
							//其它方法暂不进行处理
							System.err.println("display array erorr-------------------" + method.getName());
						}

					} else {
						// isNull and isNotNull need no value, so they use only the column and add
						// nothing to paraList.
						pingSql = SqlOperator.getSql(method
								.getName(), columnName(obj.toString()));
						if(!"".equals(pingSql)){
							where.append(pingSql + sqlLogic);
						}
					}
				} else {
					// 暂时request不进行in的处理
					if (method.getName().equals("requestSession")
							&& c.getSessionAttr(obj.toString()) != null
							&& StrKit.notBlank(c.getSessionAttr(obj.toString())
									.toString())) {
						where.append(getRequestSql(true, obj.toString())
								+ sqlLogic);
					}

					// An attribute that is missing or blank is skipped without an error.
					if (method.getName().equals("requestAttr")
							&& c.getAttr(obj.toString()) != null
							&& StrKit.notBlank(c.getAttr(obj.toString())
									.toString())) {
						where.append(getRequestSql(false, obj.toString())
								+ sqlLogic);
					}

				}
			}
		}

		return where.toString();
	}

	/**
	 * 获取RequestInfo信息
	 * 
	 * @param name
	 *            列名
	 * @param operator
	 *            sql操作符
	 * @param value
	 *            request中的参数值
	 * @param type
	 *            参数值的类型
	 * @return
	 * @throws Exception
	 */
	private String getRequestInfo(String name, EmunInfo.Operator operator,
			Object value, String type)
			throws Exception {

		// Unlike requestAttr, a missing value here fails the request.
		if (StrKit.isBlank(name) || value == null) {
			throw new Exception("获取request的参数错误，name或value为空! ");
		}
		// name fills {0} and the value fills {1} in the operator template.
		name = columnName(name);
		String requestInfo = "";

		if(pingValue){
			// The String type formats the value through getColumnVal; other types use its raw
			// text.
			if (type.equalsIgnoreCase(String.class.getName())) {
				requestInfo = operator.value().replace("{0}", name)
						.replace("{1}", getColumnVal(value));
			} else {
				requestInfo = operator.value().replace("{0}", name)
						.replace("{1}", getColumnValue(value));
			}
		}else{
			requestInfo = operator.value().replace("{0}", name).replace("{1}", "?");
			// Bound values are always sent as text.
			paraList.add(value.toString());
		}
		
		return requestInfo;
	}

	/**
	 * 获取Additionals中的sql
	 * 
	 * @param obj @Additionals注解配置
	 * @return
	 * @throws Exception
	 */
	private String getAdditionalsSql(Additionals obj) throws Exception {

		// The fragment is returned word for word, so its "?" count must match paras(), which are
		// added in order.
		if (StrKit.isBlank(obj.value())) {
			throw new Exception("获取Additionals的参数错误，value为空! ");
		}
		if(pingValue){
			// Values can't be written into this raw fragment, so it is allowed only with bound
			// parameters.
			throw new Exception("使用Additionals时，不能拼接参数的值，只能使用参数注入的方法！");
		}
		for (int i = 0; i < obj.paras().length; i++) {
			paraList.add(obj.paras()[i]);
		}

		return obj.value();
	}

	/**
	 * 获取Additional中的sql
	 * @param obj @Additional配置
	 * @return
	 * @throws Exception
	 */
	private String getAdditionalSql(Additional obj) throws Exception {
		if (StrKit.isBlank(obj.cName())) {
			throw new Exception("获取Additionals的参数错误，cName为空! ");
		}

		String pingSql = "";
		Object val =  obj.cValue();
		// -1 means no integer is set; otherwise the integer replaces cValue, e.g. cIntValue 5
		// binds "5".
		if(obj.cIntValue() != -1){
			 val =  obj.cIntValue();
		}

		String column = columnName(obj.cName());
		
		if(pingValue){
			// The String type formats the value through getColumnVal; other types use its raw
			// text.
			if (obj.type().equalsIgnoreCase(String.class.getName())) {
				pingSql = obj.sqlOperator().value().replace("{0}", column).replace("{1}", getColumnVal(val));
			}else{
				pingSql = obj.sqlOperator().value().replace("{0}", column).replace("{1}", getColumnValue(val));
			}
		}else{
			pingSql = obj.sqlOperator().value().replace("{0}", column).replace("{1}", "?");
			// With binding, the value is added as text no matter what type() says.
			paraList.add(val.toString());
		}
		
		return pingSql;
	}

	/**
	 * 未找到参数名时是否抛异常
	 * @return
	 */
	private boolean isThrowException() {
		// THROW_EXCEPTION always throws, the GET and POST variants throw only for their method,
		// and NOT_THROW_EXCEPTION or any other value gives false.
		if(notFoundColumn == SqlWhere.NotFoundColumn.THROW_EXCEPTION){
			return true;
		}
		
		if(notFoundColumn == SqlWhere.NotFoundColumn.GET_METHOD_THROW_EXCEPTION
				&& requestMethod.equals("GET")){
			return true;
		}
		
		if(notFoundColumn == SqlWhere.NotFoundColumn.POST_METHOD_THROW_EXCEPTION
				&& requestMethod.equals("POST")){
			return true;
		}
		
		if(notFoundColumn == SqlWhere.NotFoundColumn.NOT_THROW_EXCEPTION){
			return false;
		}
		
		return false;
	}
	
	private String getRequestSql(boolean isSession, String... values)
			throws Exception {

		// Callers pass one name, so the fragment covers that name and paraList gains one value.
		if (values == null || values.length == 0) {
			throw new Exception("获取request中的session或attr参数错误，参数名为空! ");
		}
		String pingSql = "";
		for (String value : values) {
			String column = columnName(value);
			
			if(pingValue){
				// The attribute is known to be non-null here because the caller checks it first.
				pingSql = SqlOperator.getRequestSql(column,
						getColumnVal(isSession ? c.getSessionAttr(value).toString() : c
								.getAttr(value).toString()));
			}else{
				pingSql = SqlOperator.getRequestSql(column, "?");
				paraList.add(isSession ? c.getSessionAttr(value).toString() : c
								.getAttr(value).toString());
			}
			
		}

		return pingSql;
	}

	/**
	 * 获取between查询的sql
	 * 
	 * @param betweenAnd
	 *            between查询配置
	 * @return
	 * @throws Exception
	 */
	private String getBetweenSql(BetweenAnd betweenAnd) throws Exception {

		// The name must be non-empty, the type must start with "java.lang.", and at most two
		// bounds may be configured.
		if ("".equals(betweenAnd.name())) {
			throw new Exception("BetweenAnd参数错误，参数name错误! ");
		} else if (!betweenAnd.type().startsWith("java.lang.")) {
			throw new Exception("BetweenAnd参数错误，参数type错误! ");
		} else if (betweenAnd.value().length > 2) {
			throw new Exception("BetweenAnd参数错误，参数value的值大于2个! ");

		}

		String betweenStart = "";
		String betweenEnd = "";
		String name = columnName(betweenAnd.name());
		
		// With no configured values the bounds come from the parameter named after the column:
		// age=18&age=30 gives 18 and 30, and a single age=18 uses 18 for both.
		if (betweenAnd.value().length == 0) {
			if (annoMap.containsKey(name)) {
				//移除已经拼接过的参数
				notFoundParaMap.remove(name);
				
				String paraVal = getColumnValue(annoMap.get(name));
				// The values are joined by commas and then split again, so age=18,30 acts like two
				// values, and three pieces fail.
				String[] paraVals = paraVal.split(",");
				if (paraVals.length > 2) {
					throw new Exception(
							"BetweenAnd参数错误，参数value的值大于2个! ");
				}
				betweenStart = paraVals[0];
				betweenEnd = paraVals.length == 1 ? paraVals[0] : paraVals[1];
			} else {
				if (isThrowException()) {
					throw new Exception("BetweenAnd参数错误，参数value没有找到! ");
				}
				// 参数未传入时不拼接该条件
				return "";
			}
		} else {
			// Configured values name the parameters for the bounds; a name that isn't in the
			// request is used literally as the bound.
			betweenStart = betweenAnd.value()[0];
			betweenEnd = betweenAnd.value().length == 1 ? betweenAnd.value()[0]
					: betweenAnd.value()[1];
			
			if (annoMap.containsKey(columnName(betweenStart))) {
				//移除已经拼接过的参数
				notFoundParaMap.remove(columnName(betweenStart));
				betweenStart =  getColumnValue(annoMap.get(columnName(betweenStart)));
			}

			if (annoMap.containsKey(columnName(betweenEnd))) {
				//移除已经拼接过的参数
				notFoundParaMap.remove(columnName(betweenEnd));
				betweenEnd = getColumnValue(annoMap.get(columnName(betweenEnd)));
			}
		}
		
		if(pingValue){
			// 当参数类型为String(或值不是数字)时，需要拼接''
			boolean isNotString = !betweenAnd.type().equalsIgnoreCase(String.class.getName());
			betweenStart = PingSqlKit.getSqlValue(betweenStart, isNotString);
			betweenEnd = PingSqlKit.getSqlValue(betweenEnd, isNotString);
			
			return SqlOperator.getSql("betweenAnd", name,
					betweenStart, betweenEnd);
		}else{
			// Two values are always added, start before end, to match the two placeholders.
			paraList.add(betweenStart);
			paraList.add(betweenEnd);
			return SqlOperator.getSql("betweenAnd", name,
					"?", "?");
		}
	}

	/**
	 * 获取in查询的sql
	 * 
	 * @param in
	 *            In查询配置
	 * @return
	 * @throws Exception
	 */
	private String getInSql(In in) throws Exception {

		// The same name and type checks as between, without a limit on how many values.
		if ("".equals(in.name())) {
			throw new Exception("In参数错误，参数name错误 ");
		} else if (!in.type().startsWith("java.lang.")) {
			throw new Exception("In参数错误，参数type错误！");
		}

		List<Object> inValues = Lists.newLinkedList();

		Object[] urlParaVals = new Object[0];

		// 如果不在@sqlwhere中配置值时，其默认走Url参数
		if (in.value().length != 0) {
			// Each configured entry is either a parameter name, whose values are all added, or a
			// literal value used as given.
			for (String val : in.value()) {
				if (annoMap.containsKey(columnName(val))) {
					//移除已经拼接过的参数
					notFoundParaMap.remove(columnName(val));
					inValues.addAll(Arrays.asList(annoMap.get(columnName(val))));
				} else {
					inValues.add(val);
				}
			}
		} else {
			// With no configured values the parameter named like the column supplies the list,
			// e.g. ids=1&ids=2.
			if (annoMap.containsKey(columnName(in.name()))) {
				//移除已经拼接过的参数
				notFoundParaMap.remove(columnName(in.name()));
				urlParaVals = annoMap.get(columnName(in.name()));
			} else {
				if (isThrowException()) {
					throw new Exception("In参数错误，参数value没有找到! ");
				}
				// 参数未传入时不拼接该条件
				return "";
			}
			// Arrays.asList is backed by urlParaVals, the same array stored in annoMap, so the set
			// calls below write into that array.
			inValues = Arrays.asList(urlParaVals);
		}
		
		if(pingValue){
			// 当参数类型为String(或值不是数字)时，需要拼接''
			for (int i = 0; i < inValues.size(); i++) {
				// Values are formatted one at a time, with the non-String flag taken from type().
				inValues.set(i, PingSqlKit.getSqlValue(inValues.get(i), !in.type().equalsIgnoreCase("java.lang.String")));
			}
			return SqlOperator.getSql("in", columnName(in.name()),
					inValues.toArray());
		}else{
			// Each value's text is added to paraList and its slot replaced by "?", so ids=1&ids=2
			// gives two placeholders and adds "1" and "2".
			for (int i = 0; i < inValues.size(); i++) {
				paraList.add(inValues.get(i).toString());
				inValues.set(i, "?");
			}
			return SqlOperator.getSql("in", columnName(in.name()),
					inValues.toArray());
		}
		
	}

	/**
	 * Same steps as getInSql, producing a notIn condition; it adds to paraList and notFoundParaMap
	 * in the same way.
	 */
	private String getNotInSql(NotIn notIn) throws Exception {

		if ("".equals(notIn.name())) {
			throw new Exception("notIn参数错误，参数name错误 ");
		} else if (!notIn.type().startsWith("java.lang.")) {
			throw new Exception("notIn参数错误，参数type错误！");
		}

		List<Object> inValues = Lists.newLinkedList();

		Object[] urlParaVals = new Object[0];

		// 如果不在@sqlwhere中配置值时，其默认走Url参数
		if (notIn.value().length != 0) {
			for (String val : notIn.value()) {
				if (annoMap.containsKey(columnName(val))) {
					//移除已经拼接过的参数
					notFoundParaMap.remove(columnName(val));
					inValues.addAll(Arrays.asList(annoMap.get(columnName(val))));
				} else {
					inValues.add(val);
				}
			}
		} else {
			if (annoMap.containsKey(columnName(notIn.name()))) {
				//移除已经拼接过的参数
				notFoundParaMap.remove(columnName(notIn.name()));
				urlParaVals = annoMap.get(columnName(notIn.name()));
			} else {
				if (isThrowException()) {
					throw new Exception("notIn参数错误，参数value没有找到! ");
				}
				// 参数未传入时不拼接该条件
				return "";
			}
			// As in getInSql, the list is backed by the array held in annoMap.
			inValues = Arrays.asList(urlParaVals);
		}
		
		if(pingValue){
			// 当参数类型为String(或值不是数字)时，需要拼接''
			for (int i = 0; i < inValues.size(); i++) {
				inValues.set(i, PingSqlKit.getSqlValue(inValues.get(i), !notIn.type().equalsIgnoreCase("java.lang.String")));
			}
			return SqlOperator.getSql("notIn", columnName(notIn.name()),
					inValues.toArray());
		}else{
			// Each value's text is added and its slot replaced by "?", one placeholder per value.
			for (int i = 0; i < inValues.size(); i++) {
				paraList.add(inValues.get(i).toString());
				inValues.set(i, "?");
			}
			return SqlOperator.getSql("notIn", columnName(notIn.name()),
					inValues.toArray());
		}
		
	}
	
	/**
	 * For annotation member return types this is true for String[], int[], double[], float[] and
	 * long[]; arrays of nested annotations such as In[] fall through to the named branches.
	 */
	private boolean isJavaArrayType(Class clazz) {
		if (clazz.isAssignableFrom(String[].class)
				|| clazz.isAssignableFrom(int[].class)
				|| clazz.isAssignableFrom(double[].class)
				|| clazz.isAssignableFrom(float[].class)
				|| clazz.isAssignableFrom(long[].class)) {
			return true;
		}
		return false;

	}

}
