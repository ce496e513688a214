/*
 * Passes only when the request method equals the annotation's simple name PUT, ignoring case; the
 * parameter value is ignored.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.PUT;

/**
 * HTTP PUT请求方式校验
 */
public class PutValidator extends AbstractValidator<PUT> {

	@Override
	protected boolean isValid(int paramIdx, CharSequence value) {
		return anno.annotationType().getSimpleName().equalsIgnoreCase(c.getRequest().getMethod().toUpperCase());
	}

}
