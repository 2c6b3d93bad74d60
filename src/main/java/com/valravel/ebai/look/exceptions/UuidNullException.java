/*
 * Illegal-argument error whose message ends in a fixed uuid-must-not-be-null suffix, optionally
 * after caller text.
 */
package com.valravel.ebai.look.exceptions;

public class UuidNullException extends IllegalArgumentException {
	public UuidNullException() {
		super(suffix);
	}

	public UuidNullException(String s) {
		super(s + suffix);
	}

	private static String suffix = "`s uuid must not null";
}
