/*
 * Compares request parameters against other request parameters. init checks once that the parmas
 * attribute is non-empty and that each name in it is non-blank and present in the request. isValid
 * then compares every parameter named in value with every parameter in parmas, using the operator
 * in exp, and fails on the first pair that breaks it.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.OtherParam;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

import java.math.BigDecimal;

/**
 * 与其他参数比较
 */
public class OtherParamValidator extends AbstractValidator<OtherParam> {

    @Override
    protected void init(){

        // 目标参数检查
        if (anno.parmas().length == 0) {
            throw new ParamException(String.format(REQUIRED_ATTR, annoName, "parmas"));
        }
       
        for (String param : anno.parmas()) {
	        // 比较参数检查
	        if (StrKit.isBlank(param) || !c.isParaExists(param)) {
	            throw new ParamException(String.format(REQUIRED_ATTR, annoName, "parmas"));
	        } 
        }
                
    }

    @Override
    protected boolean isValid(int paramIdx, CharSequence value) {

    	// The value argument is not read; both sides of each comparison are fetched from the
    	// controller by name.
    	for (String selfParam : anno.value()){
	        String paramValue = c.getPara(selfParam);
	        
	        for (String param : anno.parmas()){
		        
		        String otherParamVal = c.getPara(param);

		        int compare;
		        // Numbers compare by magnitude, so "10" against "9" gives 1 where a string compare
		        // would give a negative result; BigDecimal also ignores scale, so "1.0" equals
		        // "1".
		        try {
		        	// 数值按大小比较，其余按字符串比较
		        	compare = new BigDecimal(paramValue.trim()).compareTo(new BigDecimal(otherParamVal.trim()));
		        } catch (NumberFormatException e) {
		        	// Reached when either side is not a number, e.g. "abc", so both raw values are
		        	// compared as text.
		        	compare = paramValue.compareTo(otherParamVal);
		        }

		        switch (anno.exp()){
		            case GT :
		                if (compare <= 0) return false;
		                break;
		            case EQ :
		                if (compare != 0) return false;
		                break;
		            case LT :
		                if (compare >= 0) return false;
		                break;
		            case GTANDEQ :
		                if (compare < 0) return false;
		                break;
		            case LTANDEQ :
		                if (compare > 0) return false;
		                break;
		        }
	        }
        }

        return true;
    }
}
