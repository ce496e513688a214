/*
 * Groups the enums the verifier annotations use as attribute types: render style on failure, which
 * parameters to check, case handling, comparison kind, file MIME types and stock regular
 * expressions. Each enum that carries a string keeps it in a final field and returns it from
 * value().
 */
package com.jfinal.ext.verifier.common;

/**
 * 校验器常量
 */
public class Consts {

	/** 校验失败时的渲染方式 */
	public enum RenderType {
		/**
		 * Each constant maps to a lower-case render name returned by value(); for example, Json
		 * gives "json" and Template gives "template".
		 */
		Auto("auto"), FreeMarker("freemarker"), Velocity("velocity"), Html("html"), Xml("xml"), Jsp("jsp"),
		Javascript("javascript"), Json("json"), Text("text"), Template("template");

		private final String value;

		RenderType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/** 校验注解value中的参数，或请求中的全部参数 */
	public enum ValidParamType {
		VALID_PARAM, VALID_ALL_PARAM
	}

	/** 是否忽略大小写 */
	public enum IgonreUpperCase {
		TRUE, FALSE
	}

	/** 比较方式 */
	public enum Expression {
		GT, EQ, LT, GTANDEQ, LTANDEQ
	}

	/** 文件MIME类型 */
	public enum MineType {
		/**
		 * Each constant holds the MIME type of its file kind; for example, PNG.value() returns
		 * image/png.
		 */
		JPG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), TXT("text/plain"),
		HTML("text/html"), XML("application/xml"), PDF("application/pdf"), ZIP("application/zip");

		private final String value;

		MineType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/** 常用格式的正则 */
	public enum Format {
		NULL(""),
		EMAIL("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$"),
		FLOAT("^[-+]?\\d+(\\.\\d+)?$"),
		IMAGE("(?i)^.+\\.(jpg|jpeg|png|gif|bmp)$"),
		/**
		 * Each octet alternative keeps the value at 255 or below, through 25[0-5], 2[0-4]x, 1xx,
		 * or an optional 1-9 then a digit. So 256 fails, and so does 07, because a two-digit octet
		 * must start with 1-9.
		 */
		IP("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$"),
		/** 6到20位，字母和数字都有 */
		MEDIUM_STRONG_PWD("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$"),
		Number("^[-+]?\\d+$"),
		PHONE("^1[3-9]\\d{9}$"),
		POST("^[1-9]\\d{5}$"),
		/** 6到20位可见字符 */
		PWD("^[\\x21-\\x7e]{6,20}$"),
		QQ("^[1-9]\\d{4,11}$"),
		/** 8到20位，大写、小写字母、数字和符号都有 */
		STRONG_PWD("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z\\d])[\\x21-\\x7e]{8,20}$");

		private final String value;

		Format(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}
}
