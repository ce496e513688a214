/*
 * Fails when the value is empty or only whitespace, as judged by StrKit.notBlank.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.kit.StrKit;

import java.lang.annotation.Annotation;

public class NotNullValidator extends AbstractValidator<Annotation> {

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence cs) {
		return StrKit.notBlank(cs.toString());
	}

}
