/*
 * Checks a request against a database query. init resolves the SQL text and its parameters once,
 * from the annotation and the request, and stores them in sql and params; isValid runs that query
 * and passes or fails on whether it returns rows.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.SQL;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.SqlPara;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * SQL合法校验 正常情况下只需要输入SQL名称和参数名称，SQL传参默认使用?占位符
 * 如果需要复杂参数，可通过map类型传递，注意map类型key需要带上 test.xx 前缀
 * SQL占位符可使用 名称样式 如：#(key)
 */
public class SqlValidator extends AbstractValidator<SQL> {

    private String sql = "";
    private Object[] params = null;
    
	@Override
	protected void init() {
		
		if (StrKit.isBlank(anno.value())) {
			throw new ParamException(String.format(REQUIRED, annoName));
		}
		
		Map<String, Object> attrMap = new HashMap<>();
        List<Object> paramList = new LinkedList<>(); 

		// A sqlParam found in the request supplies its value, a single value unwrapped and several
		// kept as an array; in map mode the key is the last dot segment, so "test.name" becomes
		// "name".
		for (String sqlParam : anno.sqlParam()) {
            if (StrKit.notBlank(sqlParam) && this.c.getParaMap().containsKey(sqlParam)) {
                String[] paramValues = this.c.getParaMap().get(sqlParam);
                
                if (this.anno.isMap()) {
                    attrMap.put(sqlParam.split("\\.")[sqlParam.split("\\.").length - 1], (paramValues.length > 1 ? paramValues : paramValues[0]));
                } else {
                    paramList.add((paramValues.length > 1 ? paramValues : paramValues[0]));
                }
            } else {
                if (this.anno.isMap()) {
                    throw new ParamException(String.format(PARAM_NOT_FOUND, sqlParam));
                }
                // In list mode a name not found in the request is bound as a literal value.
                paramList.add(sqlParam);
            }
        }
		
		// A value with no space is taken as a SQL template name looked up through Db, and a blank
		// result fails; a value with a space is used as the SQL itself.
		if (!anno.value().contains(" ")) {
			
			if (this.anno.isMap()) {
				SqlPara sqlPara = Db.getSqlPara(anno.value(), attrMap);
				sql = sqlPara.getSql();
				params = sqlPara.getPara();
			}else{
			    sql = Db.getSql(anno.value(), attrMap);
			    params = paramList.toArray();
			}
			
			if( StrKit.isBlank(sql) ) {
				throw new ParamException(String.format(SQL_NOT_FOUND, annoName, anno.value()));
			}
		}else {
			sql = anno.value();
			params = paramList.toArray();
		}
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence value) {
		boolean isEmpty = Db.find(sql, params).isEmpty();
		// emptyReturnTrue selects which outcome passes: no rows when it is set, at least one row
		// when it is not.
		if( (anno.emptyReturnTrue() && isEmpty) || (!anno.emptyReturnTrue() && !isEmpty) ) {
			return true;
		}
		return false;
	}
	
	@Override
    protected boolean isCustomValid() {
	    return true;
	}
}
