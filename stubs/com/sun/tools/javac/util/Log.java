/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.util;

import java.text.MessageFormat;

/**
 * The compiler's diagnostics: errors are counted in nerrors; the text is the key (here the message itself)
 * with its arguments filled in. A subclass that is made before the other components takes their reports.
 */
public class Log {
    static final Context.Key<Log> logKey = new Context.Key<Log>();
    public int nerrors;

    protected Log(Context context) {
        context.put(logKey, this);
    }

    public static Log instance(Context context) {
        Log l = context.get(logKey);
        return l != null ? l : new Log(context);
    }

    public void error(int pos, String key, Object... args) {
        nerrors++;
        // Prints the raw pos, where javac's Log gives the file name and line.
        System.err.println(pos + ": " + format(key, args));
    }

    protected static String format(String key, Object... args) {
        return args == null || args.length == 0 ? key : MessageFormat.format(key, args);
    }
}
