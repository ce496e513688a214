/*
 * Fails when a numeric value is above the annotation's max, parsing it as a long or a double to
 * match the type that getMethodReturn gives.
 */
package com.jfinal.ext.verifier.validator.impl;

import java.lang.annotation.Annotation;

public class MaxValidator extends AbstractValidator<Annotation> {

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence cs) {
		final Number max=getMax();
		
		// Unparsable text fails, so a long max of 10 rejects "1.5"; a max of any other Number type
		// checks nothing.
		try {
			if (max instanceof Long) {
				if(Long.parseLong(cs.toString()) > max.longValue()){
					return false;
				}
			} else if(max instanceof Double) {
				if(Double.parseDouble(cs.toString()) > max.doubleValue()){
					return false;
				}
			}
		} catch (final Exception e) {
			return false;
		}
		return true;
	}
	
	private Number getMax(){
		return (Number) getMethodReturn("max");
	}
	
}
