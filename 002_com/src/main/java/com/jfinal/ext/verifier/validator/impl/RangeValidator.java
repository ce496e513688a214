/*
 * Checks that a parameter lies inside a min and max range read reflectively from whatever
 * annotation is supplied.
 */
package com.jfinal.ext.verifier.validator.impl;

import java.lang.annotation.Annotation;

/**
 * 数值范围校验器 <br>
 */
public class RangeValidator extends AbstractValidator<Annotation> {

	@Override
	protected boolean isValid(int paramIdx, CharSequence cs) {
		Number min = getMin();
		Number max = getMax();
		try {
			// The type of min picks the parse: with Long bounds "3.5" fails through the catch, and
			// any other Number type skips the check and passes.
			if ( min instanceof Long ) {
				// Both bounds are inclusive: with min 1 and max 10, "10" passes and "11" fails.
				if ((Long.parseLong(cs.toString()) < min.longValue()) || (Long.parseLong(cs.toString()) > max.longValue())) {
					return false;
				}
			} else if ( min instanceof Double ) {
				if ((Double.parseDouble(cs.toString()) < min.doubleValue()) || (Double.parseDouble(cs.toString()) > max.doubleValue())) {
					return false;
				}
			} 
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private Number getMin (){
		return (Number)getMethodReturn("min");
	}

	private Number getMax (){
		return (Number)getMethodReturn("max");
	}

}
