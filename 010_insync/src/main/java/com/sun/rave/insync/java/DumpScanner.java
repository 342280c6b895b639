/*
 * Prints an indented text dump of a javac syntax tree, one line per node, with the comment runs
 * that come before each node. Each visit method calls dumpHead to print any pending comments and
 * the node's simple class name and positions. It then adds a node-specific detail and a newline,
 * and hands off to TreeScanner to walk the children. The overridden scan raises level around each
 * child walk so that indentation follows depth. The run queue is shared for the whole walk, so a
 * comment is printed ahead of whichever node's dumpHead first takes it from the queue.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.tree.TreeInfo;
import com.sun.tools.javac.tree.TreeScanner;

import java.io.PrintWriter;

public class DumpScanner extends TreeScanner {

    BufferRunQueue runs;
    /**
     * Supplies the optional endPositions map; when that map is null, dumpHead prints no end
     * positions at all.
     */
    Tree.TopLevel toplevel;
    PrintWriter out;
    /**
     * Starts at -1 so that the first scan call raises it to 0 and the root node prints with no
     * indentation; each nested scan adds four spaces.
     */
    int level = -1;
    
    DumpScanner(BufferRunQueue runs, Tree.TopLevel toplevel, PrintWriter out) {
        this.runs = runs;
        this.toplevel = toplevel;
        this.out = out;
    }
    
    /**
     * Increments before the walk and decrements after it, so every node reached through scan, and
     * the comments dumped before it, see their own depth; the decrement restores the parent's
     * level once the subtree is done.
     */
    public void scan(Tree tree) {
        level++;
        super.scan(tree);
        level--;
    }

    /**
     * Padding for indentation: dumpHead takes the first level*4 characters, so the depth that can
     * be shown is bounded by this string's length.
     */
    static final String BLANK = "                                                                                                                        ";
    
    /**
     * Prints the start of a node's line without ending it, and the caller adds its detail and the
     * newline; a null tree prints nothing.
     */
    public void dumpHead(Tree t) {
        if ( t == null )
            return;
        // Takes consecutive comment runs from the queue and prints each on its own indented line;
        // the loop stops at the first result that is not a CommentRun, including null, since
        // instanceof is false for null.
        for (;;) {
            BufferRun br = runs.getNextBefore(t.pos);
            if ( ! (br instanceof CommentRun))
                break;
            int pos = br.getStart();
            int endPos = br.getEnd();
            out.print(BLANK.substring(0, level * 4));
            out.println("Comment @ "+pos+"-"+endPos+": "+br.toString());
        }
        out.print(BLANK.substring(0, level * 4));
        // Reduces the node class to its nested name, e.g. com.sun.tools.javac.tree.Tree$Ident
        // becomes Ident; without a '$', indexOf gives -1 and substring(0) keeps the full name.
        String cls = t.getClass().getName();
        int dollar = cls.indexOf('$');
        cls = cls.substring(dollar+1);
        out.print(cls);
        out.print(" @ "+t.pos);
        // The end position comes from the unit's map when it has an entry and prints as -end;
        // otherwise TreeInfo.endPos computes it and it prints in parentheses, e.g. -(57).
        if ( toplevel.endPositions != null ) {
            Integer end = (Integer)toplevel.endPositions.get(t);
            if ( end != null ) {
                int ep = end.intValue();
                out.print("-"+ep);
            } else {
                int ep = TreeInfo.endPos(t);
                out.print("-("+ep+")");
            }
        }
        // Two trailing spaces separate the head from the detail that the visit method appends.
        out.print("  ");
    }
    
    /**
     * dumpHead runs first so that comments ahead of the compilation unit print before its line;
     * the file and the package are added only when they are set.
     */
    public void visitTopLevel(Tree.TopLevel tree) {
        dumpHead(tree);
        if ( tree.sourcefile != null )
            out.print(" file:"+tree.sourcefile.toString());
        if ( tree.packge != null )
            out.print(" pkg:"+tree.packge.toString());
        out.println();
        super.visitTopLevel(tree);
    }
    
    public void visitImport(Tree.Import tree) {
        dumpHead(tree);
        out.println();
        super.visitImport(tree);
    }
    
    /**
     * Class, method and variable definitions print their simple name in quotes after the head.
     */
    public void visitClassDef(Tree.ClassDef tree) {
        dumpHead(tree);
        out.println("\"" + tree.name + "\"");
        super.visitClassDef(tree);
    }
    
    public void visitMethodDef(Tree.MethodDef tree) {
        dumpHead(tree);
        out.println("\"" + tree.name + "\"");
        super.visitMethodDef(tree);
    }
    
    public void visitVarDef(Tree.VarDef tree) {
        dumpHead(tree);
        out.println("\"" + tree.name + "\"");
        super.visitVarDef(tree);
    }
    
    public void visitSkip(Tree.Skip tree) {
        dumpHead(tree);
        out.println();
        super.visitSkip(tree);
    }
    
    /**
     * Blocks add their flags and the end position the parser stored on the node, which does not
     * depend on the endPositions map that dumpHead uses.
     */
    public void visitBlock(Tree.Block tree) {
        dumpHead(tree);
        out.println("flags:"+tree.flags+" endPos:"+tree.endpos);
        super.visitBlock(tree);
    }
    
    public void visitDoLoop(Tree.DoLoop tree) {
        dumpHead(tree);
        out.println();
        super.visitDoLoop(tree);
    }
    
    public void visitWhileLoop(Tree.WhileLoop tree) {
        dumpHead(tree);
        out.println();
        super.visitWhileLoop(tree);
    }
    
    public void visitForLoop(Tree.ForLoop tree) {
        dumpHead(tree);
        out.println();
        super.visitForLoop(tree);
    }
    
    public void visitForeachLoop(Tree.ForeachLoop tree) {
        dumpHead(tree);
        out.println();
        super.visitForeachLoop(tree);
    }
    
    public void visitLabelled(Tree.Labelled tree) {
        dumpHead(tree);
        out.println();
        super.visitLabelled(tree);
    }
    
    public void visitSwitch(Tree.Switch tree) {
        dumpHead(tree);
        out.println();
        super.visitSwitch(tree);
    }
    
    public void visitCase(Tree.Case tree) {
        dumpHead(tree);
        out.println();
        super.visitCase(tree);
    }
    
    public void visitSynchronized(Tree.Synchronized tree) {
        dumpHead(tree);
        out.println();
        super.visitSynchronized(tree);
    }
    
    public void visitTry(Tree.Try tree) {
        dumpHead(tree);
        out.println();
        super.visitTry(tree);
    }
    
    public void visitCatch(Tree.Catch tree) {
        dumpHead(tree);
        out.println();
        super.visitCatch(tree);
    }
    
    public void visitConditional(Tree.Conditional tree) {
        dumpHead(tree);
        out.println();
        super.visitConditional(tree);
    }
    
    public void visitIf(Tree.If tree) {
        dumpHead(tree);
        out.println();
        super.visitIf(tree);
    }
    
    public void visitExec(Tree.Exec tree) {
        dumpHead(tree);
        out.println();
        super.visitExec(tree);
    }
    
    public void visitBreak(Tree.Break tree) {
        dumpHead(tree);
        out.println();
        super.visitBreak(tree);
    }
    
    public void visitContinue(Tree.Continue tree) {
        dumpHead(tree);
        out.println();
        super.visitContinue(tree);
    }
    
    public void visitReturn(Tree.Return tree) {
        dumpHead(tree);
        out.println();
        super.visitReturn(tree);
    }
    
    public void visitThrow(Tree.Throw tree) {
        dumpHead(tree);
        out.println();
        super.visitThrow(tree);
    }
    
    public void visitAssert(Tree.Assert tree) {
        dumpHead(tree);
        out.println();
        super.visitAssert(tree);
    }
    
    public void visitApply(Tree.Apply tree) {
        dumpHead(tree);
        out.println();
        super.visitApply(tree);
    }
    
    public void visitNewClass(Tree.NewClass tree) {
        dumpHead(tree);
        out.println();
        super.visitNewClass(tree);
    }
    
    public void visitNewArray(Tree.NewArray tree) {
        dumpHead(tree);
        out.println();
        super.visitNewArray(tree);
    }
    
    public void visitParens(Tree.Parens tree) {
        dumpHead(tree);
        out.println();
        super.visitParens(tree);
    }
    
    public void visitAssign(Tree.Assign tree) {
        dumpHead(tree);
        out.println();
        super.visitAssign(tree);
    }
    
    /**
     * Assignop, Unary and Binary print their operator field as the detail instead of an empty
     * line.
     */
    public void visitAssignop(Tree.Assignop tree) {
        dumpHead(tree);
        out.println(tree.operator);
        super.visitAssignop(tree);
    }
    
    public void visitUnary(Tree.Unary tree) {
        dumpHead(tree);
        out.println(tree.operator);
        super.visitUnary(tree);
    }
    
    public void visitBinary(Tree.Binary tree) {
        dumpHead(tree);
        out.println(tree.operator);
        super.visitBinary(tree);
    }
    
    public void visitTypeCast(Tree.TypeCast tree) {
        dumpHead(tree);
        out.println();
        super.visitTypeCast(tree);
    }
    
    public void visitTypeTest(Tree.TypeTest tree) {
        dumpHead(tree);
        out.println();
        super.visitTypeTest(tree);
    }
    
    public void visitIndexed(Tree.Indexed tree) {
        dumpHead(tree);
        out.println();
        super.visitIndexed(tree);
    }
    
    public void visitSelect(Tree.Select tree) {
        dumpHead(tree);
        out.println("\"" + tree.name + "\"");
        super.visitSelect(tree);
    }
    
    public void visitIdent(Tree.Ident tree) {
        dumpHead(tree);
        out.println("\"" + tree.name + "\"");
        super.visitIdent(tree);
    }
    
    /**
     * The literal value is printed by string conversion, so a null value prints as null.
     */
    public void visitLiteral(Tree.Literal tree) {
        dumpHead(tree);
        out.println(tree.value);
        super.visitLiteral(tree);
    }
    
    /**
     * Prints the type tag twice: as text built by Symbols.appendTypeTag and as the raw number in
     * parentheses.
     */
    public void visitTypeIdent(Tree.TypeIdent tree) {
        dumpHead(tree);
        StringBuffer sb = new StringBuffer();
        Symbols.appendTypeTag(sb, tree.typetag);
        out.println(sb + " (" + tree.typetag + ")");
        super.visitTypeIdent(tree);
    }
    
    public void visitTypeArray(Tree.TypeArray tree) {
        dumpHead(tree);
        out.println();
        super.visitTypeArray(tree);
    }
    
    public void visitTypeApply(Tree.TypeApply tree) {
        dumpHead(tree);
        out.println();
        super.visitTypeApply(tree);
    }
    
    public void visitTypeParameter(Tree.TypeParameter tree) {
        dumpHead(tree);
        out.println();
        super.visitTypeParameter(tree);
    }
    
    public void visitTypeArgument(Tree.TypeArgument tree) {
        dumpHead(tree);
        out.println();
        super.visitTypeArgument(tree);
    }
    
    public void visitAnnotation(Tree.Annotation tree) {
        dumpHead(tree);
        out.println();
        super.visitAnnotation(tree);
    }
    
    /**
     * Erroneous nodes are dumped like any other node, so a tree with parse errors can still be
     * listed.
     */
    public void visitErroneous(Tree.Erroneous tree) {
        dumpHead(tree);
        out.println();
        super.visitErroneous(tree);
    }
    
}
