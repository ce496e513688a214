/*
 * Passes only when the request method equals the annotation's simple name, ignoring case, so a GET
 * request matches @GET.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.GET;

public class GetValidator extends AbstractValidator<GET> {

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence value) {
		return this.anno.annotationType().getSimpleName().equalsIgnoreCase(c.getRequest().getMethod().toUpperCase());
	}
}
