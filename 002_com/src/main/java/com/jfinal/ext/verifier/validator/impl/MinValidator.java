/*
 * Fails when a numeric value is below the annotation's min, parsing it as a long or a double to
 * match the type that getMethodReturn gives.
 */
package com.jfinal.ext.verifier.validator.impl;

import java.lang.annotation.Annotation;

public class MinValidator extends AbstractValidator<Annotation> {

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence cs) {
		final Number min=getMin();
		
		// Unparsable text fails, so a long min of 1 rejects "abc"; a min of any other Number type
		// checks nothing.
		try {
			if (min instanceof Long) {
				if(Long.parseLong(cs.toString()) < min.longValue()){
					return false;
				}
			} else if(min instanceof Double) {
				if(Double.parseDouble(cs.toString()) < min.doubleValue()){
					return false;
				}
			}
		} catch (final Exception e) {
			return false;
		}
		return true;
	}
	
	private Number getMin(){
		return (Number) getMethodReturn("min");
	}
	
}
