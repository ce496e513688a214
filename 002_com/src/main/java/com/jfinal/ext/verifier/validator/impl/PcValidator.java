/*
 * Passes only when MobileRequestKit.check returns false for the current request; the parameter
 * value and index are ignored.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.MobileRequestKit;

import com.jfinal.ext.verifier.anno.PC;

/**
 * PC头校验器
 */
public class PcValidator extends AbstractValidator<PC> {
    
	@Override
    protected boolean isValid(int paramIdx, CharSequence value) {
		return !MobileRequestKit.check(this.c.getRequest());
  	}

}
