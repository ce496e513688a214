/*
 * Accepts every value, so the annotation imposes no check.
 */
package com.jfinal.ext.verifier.validator.impl;

import java.lang.annotation.Annotation;

public class NotValidValidator extends AbstractValidator<Annotation> {

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence cs) {
		return true;
	}
}
