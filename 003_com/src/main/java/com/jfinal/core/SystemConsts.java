/*
 * Shared string constants: the default locale, request attribute and parameter names, and cache
 * names.
 */
package com.jfinal.core;

/**
 * 系统常量
 */
public class SystemConsts {

	public static final String  DEFAULTLOCALE = "zh_CN";
	
	public static final class WEB {
		public static final String SESSIONID = "JDBSESSIONID";
		public static final String REFERER = "referer";
		public static final String ACTIONURL = "actionUrl";
		public static final String CONTROLLERURL = "controllerUrl";
		public static final String CONTROLLERMETHOD = "controllerMethod";
		public static final String CONTEXTPATH = "contextPath";
		public static final String RESTFUL = "restful";
		/**
		 * Authz stores the current Subject under this attribute, and MSG holds the error text it
		 * renders.
		 */
		public static final String USER = "user";
		/**
		 * Paging parameters use the short names "s" for page size and "n" for page number.
		 */
		public static final String PAGESIZE = "s";
		public static final String PAGENUMBER = "n";
		public static final String RESULT = "result";
		public static final String ERRCODE = "errcode";
		public static final String MSG = "msg";
	}

	public static final class CACHE {
		public static final String SESSION = "session";
		public static final String ETERNALDATA = "eternalData";
	}
	
}
