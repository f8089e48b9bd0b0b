/*
 * Extends Error rather than Exception, so it is unchecked and passes through catch (Exception)
 * blocks up to the caller.
 */
package com.taobao.securityjni.errorcode;

/**
 * Thrown by the pure-Java implementations for methods only the native library provides.
 */
public class SENotSupportedMethodError extends Error {
	private static final long serialVersionUID = 1L;

	public SENotSupportedMethodError() {
		super("method is not supported by the java implementation");
	}
}
