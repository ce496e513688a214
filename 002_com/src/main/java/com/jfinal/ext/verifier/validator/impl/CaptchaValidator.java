/*
 * Checks captcha input through the controller's validateCaptcha for every name in value, as one
 * custom check, so request parameters are not iterated.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Captcha;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

/**
 * 验证码
 * 
 *
 */
public class CaptchaValidator extends AbstractValidator<Captcha>{
	
	@Override
	protected void init() {
		// Blank names are rejected before any captcha is checked.
		for(String value : anno.value()){
			if(StrKit.isBlank(value)){
				throw new ParamException(String.format(REQUIRED, annoName));
			}
		}
	}
	
	@Override
	protected boolean isValid(int i, CharSequence cs) {
		for(String value : anno.value()){
			// Stops at the first failing captcha.
			if(!c.validateCaptcha(value)){
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected boolean isCustomValid(){
		return true;
	}

}
