/*
 * Extends javac's scanner so every token, comment, whitespace span and line terminator it passes
 * is recorded as a run with its start and end positions in a BufferRunQueue. Tokens and comments
 * are added one by one, while whitespace and line terminators go through addCoallescing. The
 * nested Factory reuses the factory registered in the Context under scannerFactoryKey, otherwise
 * makes a new one, and creates scanners bound to a SourceBuffer and its queue.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.util.Context;

public class Scanner extends com.sun.tools.javac.parser.Scanner {
	static final boolean TRACE_TOKEN = false;
	static final boolean TRACE_COMMENT = false;
	static final boolean TRACE_WHITESPACE = false;

	static class Factory extends com.sun.tools.javac.parser.Scanner.Factory {
		public static Scanner.Factory instanceX(Context context) {
			// The cast requires any factory already registered under that key to be this subclass.
			Scanner.Factory instance = (Scanner.Factory)context.get(scannerFactoryKey);
			if (instance == null)
				instance = new Scanner.Factory(context);
			return instance;
		}

		Factory(Context context) {
			super(context);
		}

		public com.sun.tools.javac.parser.Scanner newScanner(SourceBuffer source, BufferRunQueue runs) {
			return new Scanner(this, source, runs);
		}
	}

	SourceBuffer source;
	BufferRunQueue runs;

	protected Scanner(Scanner.Factory fac, SourceBuffer source, BufferRunQueue runs) {
		super(fac, source.buf, source.length);
		this.source = source;
		this.runs = runs;
	}

	static String posToString(int pos) {
		return Integer.toString(pos);
	}

	public void nextToken() {
		super.nextToken();
		// Recorded after super.nextToken so pos and endPos describe the token just read.
		BufferRun br = new TokenRun(pos(), endPos(), token());
		runs.add(br);
	}

	protected void processComment(com.sun.tools.javac.parser.Scanner.CommentStyle style) {
		BufferRun br = new CommentRun(pos(), endPos(), style);
		runs.add(br);
	}

	protected void processWhiteSpace() {
		runs.addCoallescing(new WhitespaceRun(pos(), endPos()));
	}

	protected void processLineTerminator() {
		runs.addCoallescing(new WhitespaceRun(pos(), endPos()));
	}

}
