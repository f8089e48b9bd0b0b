/*
 * Unchecked exception with one fixed message; no constructor accepts a cause.
 */
package com.taobao.android.auth;

public class WrongThreadException extends RuntimeException{
	public WrongThreadException()
	{
		super("Only the original thread that created a view hierarchy can touch its views.");
	}
}
