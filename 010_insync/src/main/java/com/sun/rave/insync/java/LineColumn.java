package com.sun.rave.insync.java;

/**
 * Whitespace measured as a count of line breaks and the column that follows them (spaces only, when there
 * is no line break), packed in one int: the column in the low 16 bits, so adding to it moves the column.
 */
final class LineColumn {
    static int make(int lines, int column) {
        // The column must stay below 65536, or it spills into the lines; make(2, 4) is 131076.
        return (lines << 16) | column;
    }

    static int lines(int lc) {
        // Unsigned shift, so lines reads back the count given to make.
        return lc >>> 16;
    }

    static int column(int lc) {
        return lc & 0xffff;
    }
}
