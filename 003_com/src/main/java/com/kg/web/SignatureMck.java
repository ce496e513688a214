/*
 * Defines error messages for signatures, each pairing a numeric code, a message key and a default
 * Chinese message. KgController.putErrResult puts the code under errcode and the message for the
 * request locale into the result.
 */
package com.kg.web;

import com.jfinal.feature.message.Mck;

public class SignatureMck extends Mck {
	
	public SignatureMck(String code, String key, String msg) {
		super(code, key, msg);
	}

	/**
	 * The codes are grouped by prefix: 111xx for server and seal errors, 117xx for timestamps,
	 * 118xx for signing and 119xx for log data.
	 */
	public static final SignatureMck ISIGNATURESERVER_ERROR = new SignatureMck("11100", "iss.error", "签章服务器异常");
	public static final SignatureMck KEY_NOSEAL = new SignatureMck("11101", "key.noseal", "当前用户没有签章");
	public static final SignatureMck KEY_IMAGEERR = new SignatureMck("11102", "key.imageerr","印章错误");
	public static final SignatureMck KEY_IMAGEBMPERR = new SignatureMck("11103", "key.imagebmperr","BMP印章错误");
	public static final SignatureMck SIGN_CERTERR = new SignatureMck("11801", "sign.certerr","证书错误");	
	public static final SignatureMck TIMESTAMP_ERROR = new SignatureMck("11701", "timestamp.error","解析时间错误");
	public static final SignatureMck SIGNDATA_CALERR = new SignatureMck("11800", "signdata.calerr","计算签名数据错误");
	public static final SignatureMck LOGINFO_NULL = new SignatureMck("11900", "loginfo.null","日志信息不能为空");
	
}
