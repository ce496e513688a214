/*
 * Fails when the value contains the annotation's substring, which init requires to be non-blank.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.NotContains;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

public class NotContainsValidator extends AbstractValidator<NotContains> {

	@Override
	protected void init() {
		if(StrKit.isBlank(anno.str())){
			throw new ParamException(String.format(REQUIRED_ATTR, annoName,"str"));
		}
	}

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence cs) {
		// A null value passes. Matching is case-sensitive only for IgonreUpperCase.FALSE;
		// otherwise both sides are lower-cased first.
		if(cs!=null){
			if(anno.igonreUpperCase()==Consts.IgonreUpperCase.FALSE){
				return !cs.toString().contains(anno.str());
			}
			return !cs.toString().toLowerCase().contains(anno.str().toLowerCase());
		}
		return true;
	}
}
