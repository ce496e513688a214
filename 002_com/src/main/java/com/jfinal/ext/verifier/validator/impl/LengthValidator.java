/*
 * Limits a value's character length to the annotation's min–max range. init rejects negative
 * bounds or a max below min.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Length;
import com.jfinal.ext.verifier.exception.ParamException;

public class LengthValidator extends AbstractValidator<Length> {
	
	@Override
	protected void init() {
		if(anno.min()<0){
			throw new ParamException(String.format(VALUE_GT_ZERO, "min",annoName));
		}
		if(anno.max()<0){
			throw new ParamException(String.format(VALUE_GT_ZERO, "max",annoName));
		}
		if(anno.max()<anno.min()){
			throw new ParamException(String.format(VALUE_A_GT_B, "max","min",annoName));
		}
	}

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence cs) {
		// Both ends are inclusive: with min 2 and max 4, "abc" passes and "abcde" fails.
		if(cs.length()>=anno.min() && cs.length()<=anno.max()){
			return true;
		}
		return false;
	}
}
