/*
 * Signals missing request input: AbstractValidator throws it when a named parameter is absent or
 * has no values.
 */
package com.jfinal.ext.verifier.exception;

import cn.renraro.exception.SysException;

/**
 * 未找到参数名
 * 
 *
 */
public class NotFoundParamException extends SysException{
	
	private static final long serialVersionUID = 1L;

	public NotFoundParamException(){}
	
	public NotFoundParamException(String message){
		super(message);
	}
	
	public NotFoundParamException(Throwable cause){
		super(cause);
	}
}
