/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.util;

import java.util.HashMap;

/** The components of one compiler, each registered under its key. */
public class Context {
    public static class Key<T> {
    }

    private final HashMap<Key<?>, Object> map = new HashMap<Key<?>, Object>();

    public <T> T get(Key<T> key) {
        return (T)map.get(key);
    }

    public <T> void put(Key<T> key, T data) {
        // A second put under a key replaces the first here; javac's Context throws an
        // AssertionError on a duplicate.
        map.put(key, data);
    }
}
