/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.util;

import java.util.HashMap;

/** A name, unique in its table, so names compare with ==. */
public class Name {
    public final int len;
    private final String s;

    Name(String s) {
        this.s = s;
        this.len = s.length();
    }

    public String toString() {
        return s;
    }

    public static class Table {
        static final Context.Key<Table> namesKey = new Context.Key<Table>();
        private final HashMap<String, Name> names = new HashMap<String, Name>();

        public static Table instance(Context context) {
            Table t = context.get(namesKey);
            if (t == null)
                context.put(namesKey, t = new Table());
            return t;
        }

        public Name fromString(String s) {
            Name n = names.get(s);
            if (n == null)
                names.put(s, n = new Name(s));
            return n;
        }
    }
}
