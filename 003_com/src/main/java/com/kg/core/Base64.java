/*
 * Thin wrapper that hands encoding and decoding to a Base64Helper built from the default or a
 * given 65-character key.
 */
package com.kg.core;

import com.jfinal.utils.helper.Base64Helper;

import java.nio.charset.Charset;

/**
 * 签章数据的按密钥Base64，由Base64Helper完成编解码
 */
public class Base64 {

	private final Base64Helper helper;

	private Base64(Base64Helper helper) {
		this.helper = helper;
	}

	public static Base64 of() {
		return new Base64(Base64Helper.of());
	}

	/** key: 65个字符，补位符在前 */
	public static Base64 of(String key) {
		return new Base64(Base64Helper.of(key));
	}

	public String encode(byte[] data) {
		return helper.encode(data);
	}

	public byte[] decode(String data) {
		return helper.decode(data);
	}

	public String decode(String data, String charset) {
		// The decoded bytes are turned into text with the named charset; an unknown name makes
		// Charset.forName throw.
		return new String(helper.decode(data), Charset.forName(charset));
	}
}
