/*
 * Passes only when MobileRequestKit.check returns true for the current request.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.MobileRequestKit;

import com.jfinal.ext.verifier.anno.NotPC;

public class NotPcValidator extends AbstractValidator<NotPC> {

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence value) {
		return MobileRequestKit.check(c.getRequest());
	}
}
