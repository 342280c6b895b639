/*
 * One static helper that descends through the first-written operand of composite trees until it
 * reaches a tree of any other kind.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;

class TreeUtil {
    /** The leftmost leaf of an expression or type: where its text starts, e.g. "a" of a.b.c or of a[i] + 1. */
    static Tree leftLeaf(Tree tree) {
        for (;;) {
            // For example, a[i] + 1 is a Binary, its lhs a[i] is an Indexed, and its indexed a is
            // returned. Unary trees with tags from POSTINC on, such as i++, write their operand
            // first. Other unary trees, such as -x, start with their operator and are returned as
            // they stand.
            if (tree instanceof Tree.Select)
                tree = ((Tree.Select)tree).selected;
            else if (tree instanceof Tree.Apply)
                tree = ((Tree.Apply)tree).meth;
            else if (tree instanceof Tree.TypeArray)
                tree = ((Tree.TypeArray)tree).elemtype;
            else if (tree instanceof Tree.Indexed)
                tree = ((Tree.Indexed)tree).indexed;
            else if (tree instanceof Tree.Binary)
                tree = ((Tree.Binary)tree).lhs;
            else if (tree instanceof Tree.Assign)
                tree = ((Tree.Assign)tree).lhs;
            else if (tree instanceof Tree.Assignop)
                tree = ((Tree.Assignop)tree).lhs;
            else if (tree instanceof Tree.Conditional)
                tree = ((Tree.Conditional)tree).cond;
            else if (tree instanceof Tree.TypeTest)
                tree = ((Tree.TypeTest)tree).expr;
            else if (tree instanceof Tree.Unary && tree.tag >= Tree.POSTINC)
                tree = ((Tree.Unary)tree).arg;
            else
                return tree;
        }
    }
}
