/*
 * Requires every parameter the annotation names to be present in the request. init rejects blank
 * names up front, and isValid records the first missing name so msg can report it.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.ExistParam;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

public class ExistParamValidator extends AbstractValidator<ExistParam> {
	
	/**
	 * isValid writes this only on failure and msg reads it, so msg is meaningful only after a
	 * failed check.
	 */
	private String notFoundParam="";

	@Override
	protected void init() {
		for(final String param : anno.value()){
			if(StrKit.isBlank(param)){
				 throw new ParamException(String.format(REQUIRED_ATTR, annoName,"value"));
			}
		}
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence cs) {
		for(final String param : anno.value()){
			if(!c.isParaExists(param)){
				this.notFoundParam=param;
				return false;
			}
		}
		return true;
	}

	@Override
	protected String msg() {
		return String.format(PARAM_NOT_FOUND, notFoundParam);
	}
}
