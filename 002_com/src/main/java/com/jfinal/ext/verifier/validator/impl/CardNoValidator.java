/*
 * Accepts a parameter value only if CardNoVerifyKit.verify accepts it as an identity card number.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.CardNoVerifyKit;

import com.jfinal.ext.verifier.anno.CardNo;

/**
 * 身份证号
 */
public class CardNoValidator extends AbstractValidator<CardNo>{
	
	@Override
	protected boolean isValid(int i, CharSequence cs) {
		return CardNoVerifyKit.verify(cs.toString());
	}
}
