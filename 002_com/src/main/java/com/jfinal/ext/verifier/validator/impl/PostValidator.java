/*
 * Passes only when the request's HTTP method matches the simple name of the annotation type, here
 * POST, ignoring case.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.POST;

/**
 * HTTP POST请求方式校验
 */
public class PostValidator extends AbstractValidator<POST> {

	@Override
	protected boolean isValid(int paramIdx, CharSequence value) {
		return anno.annotationType().getSimpleName().equalsIgnoreCase(c.getRequest().getMethod().toUpperCase());
	}

}
