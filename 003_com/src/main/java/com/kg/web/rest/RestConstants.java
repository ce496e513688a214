/*
 * Holds the field names and success and failure values used to build REST replies. RestInterceptor
 * creates one per request and may overwrite its entries through set.
 */
package com.kg.web.rest;

import com.google.common.collect.Maps;

import java.util.Map;

public class RestConstants {
	public static final String MARK_RESULT = "result";
	public static final String MARK_MSG = "errmsg";
	
	public static final String RESULT_OK = "result_OK";
	public static final String RESULT_FAIL = "result_FAIL";
	
	
	public Map<String, Object> keyVals;

	
	public RestConstants() {
		this.keyVals = Maps.newHashMap();
		keyVals.put(MARK_RESULT, MARK_RESULT);
		keyVals.put(MARK_MSG, MARK_MSG);
		keyVals.put(RESULT_OK, true);
		keyVals.put(RESULT_FAIL, false);
	}
	
	
	public RestConstants set(String key, String val) {
		this.keyVals.put(key, val);
		return this;
	}
	
	public Object getResult() {
		return this.keyVals.get(MARK_RESULT);
	}
	
	public Object getMSG() {
		return this.keyVals.get(MARK_MSG);
	}
	
	/**
	 * By default true gives Boolean true. After set(RESULT_OK, "0"), as done for /osrest actions,
	 * it gives the string "0".
	 */
	public Object getResult(boolean isOk) {
		return isOk ? this.keyVals.get(RESULT_OK) : this.keyVals.get(RESULT_FAIL);
	}
}
