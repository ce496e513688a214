/*
 * Passes when the controller validates the token named by value at position paramIndex; the
 * parameter value is unused.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Token;

/**
 * Token校验器
 */
public class TokenValidator extends AbstractValidator<Token> {

	@Override
	protected boolean isValid(int paramIdx, CharSequence cs) {
		return this.c.validateToken(anno.value()[paramIndex]);
	}

}
