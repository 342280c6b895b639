/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.tree;

import com.sun.tools.javac.util.List;

/** Visits a tree and all its subtrees, in source order. */
public class TreeScanner {
    public void scan(Tree tree) {
        if (tree != null)
            tree.accept(this);
    }

    public void scan(List trees) {
        for (List l = trees; l != null && l.nonEmpty(); l = l.tail)
            scan((Tree)l.head);
    }

    public void visitTopLevel(Tree.TopLevel t) { scan(t.pid); scan(t.defs); }
    public void visitImport(Tree.Import t) { scan(t.qualid); }
    /**
     * With no type-parameter field on class or method trees, neither this visit nor visitMethodDef
     * reaches TypeParameter trees, unlike javac's scanner, which scans them.
     */
    public void visitClassDef(Tree.ClassDef t) { scan(t.extending); scan(t.implementing); scan(t.defs); }
    public void visitMethodDef(Tree.MethodDef t) { scan(t.restype); scan(t.params); scan(t.thrown); scan(t.body); }
    public void visitVarDef(Tree.VarDef t) { scan(t.vartype); scan(t.init); }
    public void visitSkip(Tree.Skip t) { }
    public void visitBlock(Tree.Block t) { scan(t.stats); }
    public void visitDoLoop(Tree.DoLoop t) { scan(t.body); scan(t.cond); }
    public void visitWhileLoop(Tree.WhileLoop t) { scan(t.cond); scan(t.body); }
    public void visitForLoop(Tree.ForLoop t) { scan(t.init); scan(t.cond); scan(t.step); scan(t.body); }
    public void visitForeachLoop(Tree.ForeachLoop t) { scan(t.var); scan(t.expr); scan(t.body); }
    public void visitLabelled(Tree.Labelled t) { scan(t.body); }
    public void visitSwitch(Tree.Switch t) { scan(t.selector); scan(t.cases); }
    public void visitCase(Tree.Case t) { scan(t.pat); scan(t.stats); }
    public void visitSynchronized(Tree.Synchronized t) { scan(t.lock); scan(t.body); }
    public void visitTry(Tree.Try t) { scan(t.body); scan(t.catchers); scan(t.finalizer); }
    public void visitCatch(Tree.Catch t) { scan(t.param); scan(t.body); }
    public void visitConditional(Tree.Conditional t) { scan(t.cond); scan(t.truepart); scan(t.falsepart); }
    public void visitIf(Tree.If t) { scan(t.cond); scan(t.thenpart); scan(t.elsepart); }
    public void visitExec(Tree.Exec t) { scan(t.expr); }
    public void visitBreak(Tree.Break t) { }
    public void visitContinue(Tree.Continue t) { }
    public void visitReturn(Tree.Return t) { scan(t.expr); }
    public void visitThrow(Tree.Throw t) { scan(t.expr); }
    public void visitAssert(Tree.Assert t) { scan(t.cond); scan(t.detail); }
    public void visitApply(Tree.Apply t) { scan(t.meth); scan(t.args); }
    public void visitNewClass(Tree.NewClass t) { scan(t.encl); scan(t.clazz); scan(t.args); scan(t.def); }
    public void visitNewArray(Tree.NewArray t) { scan(t.elemtype); scan(t.dims); scan(t.elems); }
    public void visitParens(Tree.Parens t) { scan(t.expr); }
    public void visitAssign(Tree.Assign t) { scan(t.lhs); scan(t.rhs); }
    public void visitAssignop(Tree.Assignop t) { scan(t.lhs); scan(t.rhs); }
    public void visitUnary(Tree.Unary t) { scan(t.arg); }
    public void visitBinary(Tree.Binary t) { scan(t.lhs); scan(t.rhs); }
    public void visitTypeCast(Tree.TypeCast t) { scan(t.clazz); scan(t.expr); }
    public void visitTypeTest(Tree.TypeTest t) { scan(t.expr); scan(t.clazz); }
    public void visitIndexed(Tree.Indexed t) { scan(t.indexed); scan(t.index); }
    public void visitSelect(Tree.Select t) { scan(t.selected); }
    public void visitIdent(Tree.Ident t) { }
    public void visitLiteral(Tree.Literal t) { }
    public void visitTypeIdent(Tree.TypeIdent t) { }
    public void visitTypeArray(Tree.TypeArray t) { scan(t.elemtype); }
    public void visitTypeApply(Tree.TypeApply t) { scan(t.clazz); scan(t.arguments); }
    public void visitTypeParameter(Tree.TypeParameter t) { scan(t.bounds); }
    public void visitTypeArgument(Tree.TypeArgument t) { scan(t.inner); }
    public void visitAnnotation(Tree.Annotation t) { scan(t.annotationType); scan(t.args); }
    public void visitErroneous(Tree.Erroneous t) { }
}
