/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.comp;

import com.sun.tools.javac.util.Context;

import java.util.LinkedList;

/** The classes entered and still to be attributed, in the order they were entered. */
public class Todo {
    static final Context.Key<Todo> todoKey = new Context.Key<Todo>();
    private final LinkedList<Env> queue = new LinkedList<Env>();

    public static Todo instance(Context context) {
        Todo t = context.get(todoKey);
        if (t == null)
            context.put(todoKey, t = new Todo());
        return t;
    }

    public void append(Env env) {
        queue.add(env);
    }

    public boolean nonEmpty() {
        return !queue.isEmpty();
    }

    public Env next() {
        return queue.removeFirst();
    }
}
