/*
 * Stand-in for xUtils 2's HttpException, written from the app's caller (LanguageUtil): why a
 * download failed, with the HTTP status code when the server answered (0 for an I/O failure).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
