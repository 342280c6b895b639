/*
 * Holds one parse error that cannot change: the constructor sets every field once, the getters
 * only read them, and toString formats the error as file:line: message.
 */
package com.sun.rave.insync;

import org.openide.filesystems.FileObject;

/** An error found while parsing a source file: its text, file, line (from 1; 0 where unknown) and column. */
public class ParserAnnotation {
    /**
     * A shared zero-length array that can serve as the value for no errors, since nothing can be
     * stored in it.
     */
    public static final ParserAnnotation[] EMPTY_ARRAY = new ParserAnnotation[0];

    private final String message;
    private final FileObject fileObject;
    private final int line;
    private final int column;

    public ParserAnnotation(String message, FileObject fileObject, int line, int column) {
        this.message = message;
        this.fileObject = fileObject;
        this.line = line;
        this.column = column;
    }

    public String getMessage() {
        return message;
    }

    public FileObject getFileObject() {
        return fileObject;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public String toString() {
        // A null file gives an empty name, so an error with no file and an unknown line prints as
        // ":0: message".
        return (fileObject != null ? fileObject.getNameExt() : "") + ":" + line + ": " + message;
    }
}
