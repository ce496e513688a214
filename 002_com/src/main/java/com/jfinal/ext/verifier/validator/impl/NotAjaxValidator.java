/*
 * Passes only for requests that ReturnKit.isAjax does not recognize as Ajax.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.ReturnKit;

import com.jfinal.ext.verifier.anno.NotAjax;

public class NotAjaxValidator extends AbstractValidator<NotAjax> {

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence value) {
		return !ReturnKit.isAjax(c.getRequest());
	}
}
