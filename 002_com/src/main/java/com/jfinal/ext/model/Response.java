/*
 * Holds an ok flag, a message and a data payload and serializes them to JSON. The message-only
 * constructor builds a failed response, and an empty-string payload is stored as null.
 */
package com.jfinal.ext.model;

import cn.dreampie.encription.EncriptionKit;
import cn.renraro.utils.JsonKit;

/**
 * @ClassName: Response
 * @Description: 响应结果
 *
 */
public class Response {
	private boolean isOk;
	private Object data;
	private String msg;

	
	
	public Response(boolean isOk) {
		this(isOk, null);
	}

	public Response(boolean isOk, Object data) {
		this(isOk, null, data);
	}

	public Response(String  msg) {
		this( false, msg, "");
	}

	
	public Response(boolean isOk, String msg,Object data) {
		super();
		this.isOk = isOk;
		this.msg = msg;
		if("".equals(data)){
			data = null;
		}
		this.data = data;
	}

	public boolean isOk() {
		return isOk;
	}

	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String toJson() {
		return toJson(true);
	}

	public String toJson(boolean hasGetter) {
		return JsonKit.toJson(this, hasGetter);
	}
	
	public String ToEncryptJson(String salt){
		// Serializes the data, encrypts that text with the salt and stores the result as the new
		// data, so this object is changed by the call.
		setData(EncriptionKit.textEncrypt(JsonKit.toJson(getData()), salt));
		return JsonKit.toJson(this);
	}
	
}
