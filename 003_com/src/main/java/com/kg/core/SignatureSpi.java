/*
 * Picks and builds the SignatureSpi subclass that turns signature data into H5 JSON, keeping the
 * original string for getData.
 */
package com.kg.core;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class SignatureSpi {
	private String data;

	public SignatureSpi(String data) {
		this.data = data;
	}

	public static final void setSpiClass(String spiClass) {
		configs.put("spiClass", spiClass);
	}

	public abstract JSONObject getH5Data() throws Exception;

	/**
	 * Static, so it is shared across the JVM; setSpiClass sets the class that the one-argument
	 * create uses.
	 */
	private static Map<String, Object> configs = new HashMap<String, Object>();

	public static SignatureSpi create(String signdata) {
		return create(signdata, (String) configs.get("spiClass"));
	}

	public static SignatureSpi create(String signdata, String className) {
		// Data starting with "ey" always goes to SignatureH5Spi, whatever className says.
		// Otherwise a null name, or the literal "com.kg.core.html.SignatureHtmlSpi", yields this
		// package's SignatureHtmlSpi.
		if (signdata.startsWith("ey"))
			return new SignatureH5Spi(signdata);

		String spiClass = className;
		if (spiClass == null
				|| "com.kg.core.html.SignatureHtmlSpi".equals(spiClass)) {
			return new SignatureHtmlSpi(signdata);
		}

		try {
			Class<?> clazz = Class.forName(spiClass);
			// Any other class needs a public constructor taking one String; any lookup or
			// construction failure is rethrown as a RuntimeException naming the class.
			Constructor<?> cons = clazz.getConstructor(String.class);
			return (SignatureSpi) cons.newInstance(signdata);
		} catch (Exception e) {
			throw new RuntimeException("instantiate spiClass[" + spiClass
					+ "] error!", e);
		}
	}

	public String getData() {
		return data;
	}
}
