package com.jfinal.ext.inteceptor.log;

import com.jfinal.render.Render;

/**
 * 异常处理render
 * 
 *  
 */
abstract class ExceptionRender extends Render {

	private Exception exception;//异常

	private boolean isSupperClazz;//是否为父类匹配

	public Exception getException() {
		return exception;
	}

	public ExceptionRender setException(Exception exception) {
		this.exception = exception;
		return this;
	}

	public boolean isSupperClazz() {
		return isSupperClazz;
	}

	public void setSupperClazz(boolean isSupperClazz) {
		this.isSupperClazz = isSupperClazz;
	}

}
