/*
 * Checks that a parameter ends with one of the configured suffixes, optionally ignoring case.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Suffix;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

/**
 * 后缀校验器
 */
public class SuffixValidator extends AbstractValidator<Suffix> {

	@Override
	protected void init() {
		// Blank suffixes are rejected at init; with an empty str array, isValid returns false for
		// every value.
		for (String str : anno.str()) {
			if (StrKit.isBlank(str)) {
				throw new ParamException(String.format(REQUIRED_ATTR, annoName, "str"));
			}
		}
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence cs) {
		for (String str : anno.str()) {
            // Case-insensitive mode lowercases both sides, so "photo.JPG" matches the suffix
            // ".jpg".
            if ((anno.igonreUpperCase() == Consts.IgonreUpperCase.FALSE && cs.toString().endsWith(str)) ||
                    (anno.igonreUpperCase() == Consts.IgonreUpperCase.TRUE && cs.toString().toLowerCase().endsWith(str.toLowerCase()))) {
                return true;
            }
        }
		return false;
	}

}
