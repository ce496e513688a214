/*
 * Checks a parameter against the regular expression given directly in the annotation.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.RegexKit;

import com.jfinal.ext.verifier.anno.Pattern;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

/**
 * 正则表达式校验器
 */
public class PatternValidator extends AbstractValidator<Pattern> {

	@Override
	protected void init() {
		if( StrKit.isBlank(anno.pattern()) ) {
			throw new ParamException(String.format(REQUIRED_ATTR, annoName, "pattern"));
		}
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence cs) {
		// There is no blank bypass here, so an empty value must itself match; surrounding spaces
		// are trimmed first.
		return RegexKit.matcher(cs.toString().trim(), anno.pattern());
	}

}
