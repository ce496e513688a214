/*
 * Unchecked base exception; getFormatMessage falls back to the cause's message when no message of
 * its own was given.
 */
package cn.renraro.exception;

/**
 * 系统异常，getFormatMessage为展示给用户的提示
 */
public class SysException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SysException() {
	}

	public SysException(String message) {
		super(message);
	}

	public SysException(Throwable cause) {
		super(cause);
	}

	public String getFormatMessage() {
		if (getMessage() == null && getCause() != null) {
			return getCause().getMessage();
		}
		return getMessage();
	}
}
