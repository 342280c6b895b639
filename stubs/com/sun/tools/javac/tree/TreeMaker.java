/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.tree;

import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;

/** Makes trees. */
public class TreeMaker {
    static final Context.Key<TreeMaker> treeMakerKey = new Context.Key<TreeMaker>();

    public static TreeMaker instance(Context context) {
        TreeMaker m = context.get(treeMakerKey);
        if (m == null)
            context.put(treeMakerKey, m = new TreeMaker());
        return m;
    }

    public Tree.TopLevel TopLevel(List packageAnnotations, Tree pid, List defs) {
        // The packageAnnotations argument is dropped and pos stays 0, where javac's TreeMaker
        // keeps the annotations and sets the maker's position.
        return new Tree.TopLevel(pid, defs);
    }
}
