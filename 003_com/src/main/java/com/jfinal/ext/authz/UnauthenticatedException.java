/*
 * Authentication failure; as a subtype of AuthorizationException, Authz catches it separately to
 * redirect to login or render 401 rather than 403.
 */
package com.jfinal.ext.authz;

public class UnauthenticatedException extends AuthorizationException {

	private static final long serialVersionUID = 572570216506588433L;

	/**
	 * @param messageKey
	 * @param objects
	 */
	public UnauthenticatedException(String messageKey, Object... objects) {
		super(messageKey, objects);
	}

	/**
	 * @param messageKey
	 * @param objects
	 */
	public UnauthenticatedException(String messageKey, Throwable cause,
			Object... objects) {
		super(messageKey, cause, objects);
	}

}
