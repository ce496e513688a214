/*
 * Requires every checked parameter value to contain the configured str, with case optionally
 * ignored.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Contains;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

/**
 * 判断是否包含指定的字符串
 * 
 *
 */
public class ContainsValidator extends AbstractValidator<Contains>{

	@Override
	protected void init() {
		// A blank str is reported as a missing attribute.
		if(StrKit.isBlank(anno.str())){
			throw new ParamException(String.format(REQUIRED_ATTR, annoName, "str"));
		}
	}
	
	@Override
	protected boolean isValid(int i, CharSequence cs) {
		// Only IgonreUpperCase.FALSE compares with case; any other constant lower-cases both
		// sides, so "ABC" then contains "b".
		if(anno.igonreUpperCase() == Consts.IgonreUpperCase.FALSE){
			return cs.toString().contains(anno.str());
		}
		return cs.toString().toLowerCase().contains(anno.str().toLowerCase());
	}

}
