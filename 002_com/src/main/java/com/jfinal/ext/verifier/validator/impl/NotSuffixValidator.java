/*
 * Fails when the value ends with any of the annotation's suffixes, and init requires each suffix
 * to be non-blank.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.NotSuffix;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

public class NotSuffixValidator extends AbstractValidator<NotSuffix> {

	@Override
	protected void init() {
		for(final String str : anno.str()){
			if(StrKit.isBlank(str)){
				throw new ParamException(String.format(REQUIRED_ATTR, annoName,"str"));
			}
		}
	}
	
	@Override
	protected boolean isValid(final int paramIdx, final CharSequence cs) {
		boolean notSuffix=true;
		for(final String str : anno.str()){
			// Matching is case-sensitive for FALSE and lower-cases both sides for TRUE, and the
			// first hit ends the loop. Example: suffix "Xy" with TRUE rejects "abxy".
			if((anno.igonreUpperCase()==Consts.IgonreUpperCase.FALSE && cs.toString().endsWith(str)) || (anno.igonreUpperCase()==Consts.IgonreUpperCase.TRUE && cs.toString().toLowerCase().endsWith(str.toLowerCase()))){
				notSuffix=false;
				break;
			}
		}
		return notSuffix;
	}
}
