/*
 * Fails when the value starts with any of the annotation's prefixes, and init requires each prefix
 * to be non-blank.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.NotPrefix;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

public class NotPrefixValidator extends AbstractValidator<NotPrefix> {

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
		boolean notPrefix=true;
		for(final String str : anno.str()){
			// Matching is case-sensitive for FALSE and lower-cases both sides for TRUE, and the
			// first hit ends the loop. Example: prefix "Ab" with TRUE rejects "abc".
			if((anno.igonreUpperCase()==Consts.IgonreUpperCase.FALSE && cs.toString().startsWith(str)) || (anno.igonreUpperCase()==Consts.IgonreUpperCase.TRUE && cs.toString().toLowerCase().startsWith(str.toLowerCase()))){
				notPrefix=false;
				break;
			}
		}
		return notPrefix;
	}
}
