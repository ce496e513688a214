/*
 * Unchecked exception that wraps a cause or carries a message, needing no throws clause.
 */
package com.kg.dao.db;

public class DBException extends RuntimeException {
    private static final long serialVersionUID = -779234730122088506L;

    public DBException(Throwable cause) {
		super(cause);
	}

    public DBException(String message) {
		super(message);
	}
}
