/*
 * Holds raw statement text that writeTo emits unchanged after checkStop; setSource replaces the
 * text and marks the node dirty.
 */
package com.sun.rave.insync.java;

import java.io.IOException;
import java.io.Writer;

public class UnparsedStatements extends Statement {
	String source;
	UnparsedStatements(JavaNode parent, String source) {
		super(parent);
		this.source = source;
	}

	public void writeTo(Writer w) throws IOException {
		checkStop();
		w.write(source);
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		setDirty();
		this.source = source;
	}
}
