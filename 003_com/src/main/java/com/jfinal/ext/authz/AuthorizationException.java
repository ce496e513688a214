/*
 * Authorization failure that carries a message key and format arguments; Authz turns these into
 * text through MessageHelper.
 */
package com.jfinal.ext.authz;

import com.jfinal.ext.exception.MessageException;

public class AuthorizationException extends MessageException {

	private static final long serialVersionUID = -68821858569457695L;
	
	public AuthorizationException(String key, Throwable cause, Object... objects) {
		super(key, cause, objects);
	}

	public AuthorizationException(String messageKey, Object... objects) {
		super(messageKey, objects);
	}
	
}
