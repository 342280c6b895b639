package com.sun.rave.insync.java;

public class SourceBuffer {

	public char[] buf;
	public int length;
	int[] lineStarts;

	private int lastPos = 0;   // cache these as an optimization
	private int lastLine = 0;

	public SourceBuffer(char[] src, int length) {
		this.buf = src;
		this.length = length;
		lineStarts = createLineStarts(src);
	}

	private static int[] createLineStarts(char[] buf) {
		int li = 0;
		int i = 0;
		int max = buf.length;
		// There is at most one line start per char, so a scratch array of buf.length is enough.
		int[] linebuf = new int[max];

		// i == number of chars skipped so far.
		// at start of each iteration, buf[i] == next char to be skipped.
		lines:
		while (i < max) {
			// A trailing terminator adds no empty last line, because the loop stops once i reaches
			// max.
			linebuf[li++] = i;  // offset of start of line li.
			while (buf[i] != '\r' && buf[i] != '\n')    // skip non-line-end chars
				if (++i >= max) continue lines; // end of buffer reached
			// "\r\n" is one terminator; a lone \r or \n also ends a line. For "a\r\nb\nc" the
			// starts are 0, 3 and 5.
			if ( buf[i] == '\r' && ((i+1) < max) && (buf[i+1] == '\n') )
				i += 2;  // \r\n
			else
				i++;     // \r or \n
		}

		int[] lines = new int[li];
		System.arraycopy(linebuf,0,lines,0,li);
		return lines;
	}

	// converts character position to line number.
	public int getLineNumber(int pos) {
		// One-entry cache; the initial 0/0 pair is correct for position 0.
		if (pos == lastPos) return lastLine; // position is the same as last time
		lastPos = pos;
		int low = 0, high = lineStarts.length-1;
		while (low <= high) {
			int mid = (low+high) >> 1;
			int midVal = lineStarts[mid];
			if (midVal < pos)
				low = mid + 1;
			else if (midVal > pos)
				high = mid - 1;
			else
			{ lastLine = mid;   // pos is the first char of this line.
				return lastLine; }
		}
		// With no exact match, low-1 is the last line starting before pos. With starts {0,3,5},
		// pos 4 gives line 1.
		lastLine =  low -1;
		return lastLine;
	}

	// This method returns the column of a position within its line.
 public int columnOf(int index) {
		int l = getLineNumber(index);
		// Columns are zero-based.
		return index - lineStarts[l];
 }

	public char[] getChars(int start, int end) {
		// end is exclusive.
		int len = end - start;
		char[] chars = new char[len];
		System.arraycopy(buf,start,chars,0,len);
		return chars;
	}

	public char[] getChars(BufferRun br) {
		return getChars(br.getStart(),br.getEnd());
	}

	public String getString(BufferRun br) {
		return new String(getChars(br));
	}
}
