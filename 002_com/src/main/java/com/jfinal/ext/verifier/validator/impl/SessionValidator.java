/*
 * Checks that each parameter equals a session attribute. value and sessionName are parallel
 * arrays, so the parameter at position i is compared with the attribute named sessionName[i].
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Session;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

/**
 * Session参数校验
 */
public class SessionValidator extends AbstractValidator<Session> {

	@Override
	protected void init() {

	    // 检查Session名称数量
		if(anno.value().length != anno.sessionName().length){
			throw new ParamException(String.format(ATTR_HAS_DIFFERENT_LENGTH, "value", "sessionName", annoName));
		}
		
		for (String sessionName : anno.sessionName()){
		    // 目标参数名称检查
		    if (StrKit.isBlank(sessionName)) {
		        throw new ParamException(String.format(REQUIRED_ATTR, annoName, "sessionName"));
		    }
		}

	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence value) {
	    
	    // Fails when there is no value or no session; equals needs an equal String attribute, so
	    // an Integer attribute 1234 does not match "1234".
	    if (value == null || c.getSession() == null || !value.toString().equals(c.getSessionAttr(anno.sessionName()[paramIndex]))){
            return false;
        }
		return true;
	}

}
