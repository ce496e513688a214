/*
 * Compares each value of a checked parameter with a cookie, pairing the i-th value with the cookie
 * named by cookieName[i].
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Cookie;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

/**
 * Cookie校验
 * 
 *
 */
public class CookieValidator extends AbstractValidator<Cookie>{
	
	@Override
	protected void init() {
		// value and cookieName are paired by position, so their lengths must match.
		if(anno.value().length != anno.cookieName().length){
			throw new ParamException(String.format(ATTR_HAS_DIFFERENT_LENGTH, "value", "cookieName", annoName));
		}
		
		for(String cookieName : anno.cookieName()){
			if(StrKit.isBlank(cookieName)){
				throw new ParamException(String.format(REQUIRED_ATTR, annoName, "cookieName"));
			}
		}
	}
	
	@Override
	protected boolean isValid(int i, CharSequence value) {
		// A missing cookie never equals a non-null value, so that value fails.
		if(value != null && value.toString().equals(c.getCookie(anno.cookieName()[paramIndex]))){
			return true;
		}
		return false;
	}
	
}
