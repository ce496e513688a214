/*
 * Unchecked exception that carries only a message, inheriting SysException's getFormatMessage.
 */
package cn.renraro.exception;

/**
 * 需要直接响应给用户的异常，getFormatMessage为响应的提示
 */
public class ResponseException extends SysException {

	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}
}
