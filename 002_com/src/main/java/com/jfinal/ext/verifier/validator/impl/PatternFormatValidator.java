/*
 * Checks a parameter against the regex of a predefined format chosen in the annotation, and lets
 * optional blank values through.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.RegexKit;

import com.jfinal.ext.verifier.anno.PatternFormat;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

/**
 * 格式化类型匹配校验器
 */
public class PatternFormatValidator extends AbstractValidator<PatternFormat> {

	@Override
	protected void init() {
		// A pattern left at Format.NULL fails here, at init, rather than at request time.
		if( anno.pattern() == Consts.Format.NULL ) {
			throw new ParamException(String.format(REQUIRED_ATTR, annoName, "pattern"));
		}
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence cs) {
		// A value that is blank after trimming passes only when required is false.
		if (!anno.required() && StrKit.isBlank(cs.toString().trim())) {
            return true;
        }
		
		return RegexKit.matcher(cs.toString().trim(), anno.pattern().value() );
	}

}
