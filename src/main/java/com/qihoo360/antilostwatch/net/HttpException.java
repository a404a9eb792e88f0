/*
 * Checked exception carrying a numeric error code; the no-argument constructor leaves it at 0.
 */
package com.qihoo360.antilostwatch.net;

public class HttpException extends Exception {
	private int code = 0;
	
	public HttpException() {
	}
	
	public HttpException(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
