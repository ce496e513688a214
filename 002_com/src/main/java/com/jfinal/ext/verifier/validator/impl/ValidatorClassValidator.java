/*
 * Runs one or more custom IValidator classes named in the annotation, each on a fresh instance
 * bound to the current controller.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Validator;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.ext.verifier.validator.IValidator;

import java.lang.annotation.Annotation;

/**
 * 自定义校验器类校验
 */
public class ValidatorClassValidator extends AbstractValidator<Validator> {

	@Override
	protected void init() {
		if (anno.value().length == 0) {
			throw new ParamException(String.format(REQUIRED, annoName));
		}
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence value) {
		for (Class<? extends IValidator> validatorClass : anno.value()) {
			try {
				// newInstance needs an accessible no-argument constructor; reflective failures are
				// rethrown as ParamException.
				IValidator validator = validatorClass.newInstance();
				validator.receiveController(c);

				// Verifier转换
				for (Annotation annotation : validatorClass.getMethod("verify").getAnnotations()) {					
					factory.validator(c, annotation);
				}
				
				validator.verify();
			} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException e) {
				throw new ParamException(e);
			}
		}
		// Reached only when no exception escaped, so every listed class has run.
		return true;
	}
	
	@Override
    protected boolean isCustomValid() {
	    return true;
	}

}
