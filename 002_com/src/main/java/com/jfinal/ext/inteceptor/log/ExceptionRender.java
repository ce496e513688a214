/*
 * Abstract render that carries the exception and a flag saying whether its mapping was found
 * through a superclass, which the interceptor uses to let error-code mappings override.
 */
package com.jfinal.ext.inteceptor.log;

import com.jfinal.render.Render;

/**
 * 异常处理render
 * 
 *  
 */
abstract class ExceptionRender extends Render {

	private Exception exception;//异常

	private boolean isSuperClazz;//是否为父类匹配

	public Exception getException() {
		return exception;
	}

	public ExceptionRender setException(Exception exception) {
		this.exception = exception;
		return this;
	}

	public boolean isSuperClazz() {
		return isSuperClazz;
	}

	public void setSuperClazz(boolean isSuperClazz) {
		this.isSuperClazz = isSuperClazz;
	}

}
