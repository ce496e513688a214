/*
 * Signals that an expected annotation was not found; changeAnnoAttr and AnnosValidator rethrow it
 * unchanged instead of swallowing it.
 */
package com.jfinal.ext.verifier.exception;

import cn.renraro.exception.SysException;

/**
 * 未找到注解
 * 
 *
 */
public class NotFoundAnnoException extends SysException{
	
	private static final long serialVersionUID = 1L;

	public NotFoundAnnoException(){}
	
	public NotFoundAnnoException(String message){
		super(message);
	}
	
	public NotFoundAnnoException(Throwable cause){
		super(cause);
	}
}
