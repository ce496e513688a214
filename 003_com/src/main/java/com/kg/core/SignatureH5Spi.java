/*
 * SignatureSpi variant whose getH5Data decodes the stored data through the Base64 helper with
 * UTF-8 and parses the result as a fastjson JSONObject.
 */
package com.kg.core;

import com.alibaba.fastjson.JSONObject;

public class SignatureH5Spi extends SignatureSpi {

	public SignatureH5Spi(String data) {
		super(data);
	}
	
	@Override
	public JSONObject getH5Data(){
		return JSONObject.parseObject(Base64.of().decode(getData(), Constants.ENCODING_UTF_8));
	}
}
