/*
 * Builds Java source text line by line into the Writer given to setOutputWriter, which must be
 * called before any other instance method and resets indentation to zero. Each emit method except
 * emitNewline writes through emitExpression, which puts four spaces per nesting level before the
 * text. startClass and startMethod write an opening line ending in a brace and raise the level,
 * while endClass and endMethod lower it and write the closing brace, so each start needs a
 * matching end. toJavaString is static and uses none of this state.
 */
package com.sun.rave.jsfsupp.generator;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes Java source text, one line at a time, indented four spaces a level.
 */
public class JavaSourceWriter {

    private Writer out;
    /**
     * Nesting level. outdent does not check it, so an unmatched end makes it negative, and
     * emitExpression then writes no leading spaces.
     */
    private int indent;

    public JavaSourceWriter() {
    }

    /** Writes from now on to <code>out</code>, starting at the left margin. */
    public void setOutputWriter(Writer out) {
        this.out = out;
        this.indent = 0;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void indent() {
        indent++;
    }

    public void outdent() {
        indent--;
    }

    public void emitNewline() throws IOException {
        out.write("\n");
    }

    /** Writes <code>text</code> at the current indentation, and ends the line when asked. */
    public void emitExpression(String text, boolean newline) throws IOException {
        // At level 2 this writes eight spaces before the text.
        for (int i = 0; i < indent; i++) {
            out.write("    ");
        }
        out.write(text);
        if (newline) {
            emitNewline();
        }
    }

    public void emitPackage(String packageName) throws IOException {
        emitExpression("package " + packageName + ";", true);
    }

    public void emitImport(String name) throws IOException {
        emitExpression("import " + name + ";", true);
    }

    public void startJavaDoc() throws IOException {
        emitExpression("/**", true);
    }

    public void emitJavaDoc() throws IOException {
        emitExpression(" *", true);
    }

    public void emitJavaDoc(String text) throws IOException {
        emitExpression(" * " + text, true);
    }

    /** Writes <code>text</code> as comment lines of at most <code>wrap</code> characters of text. */
    public void emitJavaDoc(String text, int wrap) throws IOException {
        StringBuffer line = new StringBuffer();
        // Example with wrap 5 and text "aa bb cc": "bb" fits because 2+1+2=5 is not over 5, giving
        // "aa bb". "cc" would make 8, so "aa bb" is written and "cc" starts the next line.
        String[] words = text.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            // A single word longer than wrap still goes whole on its own line, because the length
            // check only applies to a non-empty line.
            if (line.length() > 0 && line.length() + 1 + words[i].length() > wrap) {
                emitJavaDoc(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(words[i]);
        }
        if (line.length() > 0) {
            emitJavaDoc(line.toString());
        }
    }

    public void endJavaDoc() throws IOException {
        emitExpression(" */", true);
    }

    public void startClass(String name, String superclass, String[] interfaces) throws IOException {
        StringBuffer sb = new StringBuffer("public class " + name);
        if (superclass != null) {
            sb.append(" extends ").append(superclass);
        }
        // A null or empty array gives no implements clause. The first interface gets " implements
        // " and the rest get ", ".
        for (int i = 0; interfaces != null && i < interfaces.length; i++) {
            sb.append(i == 0 ? " implements " : ", ").append(interfaces[i]);
        }
        emitExpression(sb.append(" {").toString(), true);
        indent();
    }

    public void endClass() throws IOException {
        outdent();
        emitExpression("}", true);
    }

    /**
     * Opens a public method, or a constructor when <code>returnType</code> is null, with the given
     * parameter types and names (null for none).
     */
    public void startMethod(String name, String returnType, String[] parameterTypes, String[] parameterNames) throws IOException {
        StringBuffer sb = new StringBuffer("public ");
        if (returnType != null) {
            sb.append(returnType).append(' ');
        }
        sb.append(name).append('(');
        // parameterNames is read only when parameterTypes is non-null, and it must be at least as
        // long.
        for (int i = 0; parameterTypes != null && i < parameterTypes.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(parameterTypes[i]).append(' ').append(parameterNames[i]);
        }
        emitExpression(sb.append(") {").toString(), true);
        indent();
    }

    public void endMethod() throws IOException {
        outdent();
        emitExpression("}", true);
    }

    /** <code>s</code> as a Java string literal, quoted and escaped. */
    public static String toJavaString(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default:
                if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }
}
