/*
 * A buffer run that also records the javac token scanned over its start–end span, shown by
 * toString as "TR(start,end) token".
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;

public class TokenRun extends BufferRun {
	final Tokens token;

	public TokenRun(int start, int end, Tokens token) {
		super(start, end);
		this.token = token;
	}

	public Tokens getToken() {
		return token;
	}

	public String toString() {
		return "TR(" + start + "," + end + ") " + token;
	}
}
