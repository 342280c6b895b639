/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.util;

import java.util.HashMap;

/** The command-line options of a compiler (-source, -classpath, -sourcepath...). */
public class Options {
    static final Context.Key<Options> optionsKey = new Context.Key<Options>();
    private final HashMap<String, String> values = new HashMap<String, String>();

    public static Options instance(Context context) {
        Options o = context.get(optionsKey);
        if (o == null)
            context.put(optionsKey, o = new Options());
        return o;
    }

    public String get(String name) {
        return values.get(name);
    }

    public void put(String name, String value) {
        values.put(name, value);
    }
}
