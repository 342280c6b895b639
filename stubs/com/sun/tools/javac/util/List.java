/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.util;

import java.util.Collection;

/** An immutable linked list; the empty list has no tail. */
public class List<A> {
    public A head;
    public List<A> tail;

    List(A head, List<A> tail) {
        this.head = head;
        this.tail = tail;
    }

    public static <A> List<A> nil() {
        return new List<A>(null, null);
    }

    public static <A> List<A> make(A x) {
        return new List<A>(x, List.<A>nil());
    }

    public static <A> List<A> from(Collection<? extends A> xs) {
        List<A> l = nil();
        Object[] a = xs.toArray();
        for (int i = a.length - 1; i >= 0; i--)
            l = l.prepend((A)a[i]);
        return l;
    }

    public List<A> prepend(A x) {
        return new List<A>(x, this);
    }

    public boolean nonEmpty() {
        return tail != null;
    }

    public int length() {
        int n = 0;
        for (List<A> l = this; l.nonEmpty(); l = l.tail)
            n++;
        return n;
    }
}
