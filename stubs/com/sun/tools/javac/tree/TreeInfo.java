/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.tree;

import com.sun.tools.javac.util.List;

public class TreeInfo {
    /** The position of a tree's closing brace where it ends in a block, else its own position. */
    public static int endPos(Tree tree) {
        if (tree instanceof Tree.Block)
            return ((Tree.Block)tree).endpos;
        if (tree instanceof Tree.Synchronized)
            return endPos(((Tree.Synchronized)tree).body);
        if (tree instanceof Tree.Try) {
            Tree.Try t = (Tree.Try)tree;
            if (t.finalizer != null)
                return endPos(t.finalizer);
            Tree last = t.body;
            for (List l = t.catchers; l.nonEmpty(); l = l.tail)
                last = ((Tree.Catch)l.head).body;
            return endPos(last);
        }
        return tree.pos;
    }
}
