/*
 * Stand-in for xUtils 2's ResponseInfo, written from the app's caller (LanguageUtil): the result of
 * a finished request (for a download, the file written) and the HTTP status code.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * This stub keeps only the result and the status; xUtils 2's class also carries the reason
	 * phrase and headers.
	 */
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
