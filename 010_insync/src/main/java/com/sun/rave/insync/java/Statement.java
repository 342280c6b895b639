/*
 * Java statements are modelled as editable nodes that can be built from javac parse trees or
 * created empty, then written back out as source text. The two newInstance factories choose the
 * nested subclass from a tree tag. Tree-based constructors read tokens, whitespace and comments in
 * source order, so the order in which each one builds its children must follow the text. Most
 * setters mark the node dirty and dispose the child they replace. Each writeTo emits the inherited
 * leading text through super.writeTo, then its keywords, children and punctuation.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.List;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Base node for every statement kind; each nested subclass keeps its own child nodes and rebuilds
 * its text from them in writeTo.
 */
public abstract class Statement extends JavaNode {

    public static final Statement[] EMPTY_ARRAY = new Statement[0];

    /**
     * These numbers are compared with Tree.tag in newInstance, so each must equal the tag the
     * javac parser gives that statement kind.
     */
    public static final int
	BLOCK = 7,
	SYNCHRONIZED = 15,
	LABELLED = 12,
	SKIP = 6,
	VAR = 5,
	RETURN = 23,
	THROW = 24,
	BREAK = 21,
	CONTINUE = 22,
	IF = 19,
	DOLOOP = 8,
	WHILELOOP = 9,
	FORLOOP = 10,
	SWITCH = 13,
	CASE = 14,
	TRY = 16,
	CATCH = 17,
	ASSERT = 25,
	EXEC = 20;


    /**
     * Casts the tree to the class that matches its tag and wraps it; any tag not listed falls
     * through and yields null, so callers must handle a null result. Only Block is given the
     * indent; the other kinds work out their own columns from the tree.
     */
    public static Statement newInstance(Statement parent, Tree tree,
					int indent) {
	switch (tree.tag) {
	case BLOCK: return new Block(parent, (Tree.Block) tree, indent);
	case SYNCHRONIZED: return new
	    Synchronized(parent, (Tree.Synchronized) tree);
	case LABELLED: return new Labelled(parent, (Tree.Labelled) tree);
	case SKIP: return new Skip(parent, (Tree.Skip) tree);
	case VAR: return new Var(parent, (Tree.VarDef) tree);
	case RETURN: return new Return(parent, (Tree.Return) tree);
	case THROW: return new Throw(parent, (Tree.Throw) tree);
	case BREAK: return new Break(parent, (Tree.Break) tree);
	case CONTINUE: return new Continue(parent, (Tree.Continue) tree);
	case IF: return new If(parent, (Tree.If) tree);
	case DOLOOP: return new DoLoop(parent, (Tree.DoLoop) tree);
	case WHILELOOP: return new WhileLoop(parent, (Tree.WhileLoop) tree);
	case FORLOOP: return new ForLoop(parent, (Tree.ForLoop) tree);
	case SWITCH: return new Switch(parent, (Tree.Switch) tree);
 	case CASE: return new Case(parent, (Tree.Case) tree);
	case TRY: return new Try(parent, (Tree.Try) tree);
	case CATCH: return new Catch(parent, (Tree.Catch) tree);
	case ASSERT: return new Assert(parent, (Tree.Assert) tree); 
	case EXEC: return new Exec(parent, (Tree.Exec) tree);
	}
	return null;
    }


    /**
     * Builds an empty statement of the tagged kind for code being added rather than parsed. Only
     * Block uses indent, so callers such as setBody(int) can pass -1 for other kinds. An unknown
     * tag returns null.
     */
    public static Statement newInstance(Statement parent, int tag, int indent) {
	switch (tag) {
	case BLOCK: return new Block(parent, indent);
	case SYNCHRONIZED: return new
	    Synchronized(parent);
	case LABELLED: return new Labelled(parent);
	case SKIP: return new Skip(parent);
	case VAR: return new Var(parent);
	case RETURN: return new Return(parent);
	case THROW: return new Throw(parent);
	case BREAK: return new Break(parent);
	case CONTINUE: return new Continue(parent);
	case IF: return new If(parent);
	case DOLOOP: return new DoLoop(parent);
	case WHILELOOP: return new WhileLoop(parent);
	case FORLOOP: return new ForLoop(parent);
	case SWITCH: return new Switch(parent);
 	case CASE: return new Case(parent);
	case TRY: return new Try(parent);
	case CATCH: return new Catch(parent);
	case ASSERT: return new Assert(parent);
	case EXEC: return new Exec(parent);
	}
	return null;
    }

    protected Statement(JavaNode parent, Tree tree) {
	super(parent, tree);
	// gather unrecorded statement-terminating semicolon as well.
	popNextToken(Tokens.SEMI);
    }


    /**
     * A new statement starts one line below, at four columns past the parent's line indent; for a
     * parent indented 8, its text begins on the next line at column 12.
     */
    protected Statement(JavaNode parent) {
	super(parent);
	prewhite = LineColumn.make(1, parent.getLineIndent() + 4);
    }

    /**
     * Adds 4 straight to the packed prewhite value; If and Switch replace this with their own
     * version.
     */
    public void incrementIndent() {
	prewhite += 4;
    }


    /**
     * A local variable declaration, whose type, name, modifiers and initializer are all held by
     * the wrapped Variable.
     */
    public static class Var extends Statement {
	Variable var;

	Var(Statement parent, Tree.VarDef tree) {
	    super(parent, tree);
	    var = new Variable(this, tree);
	}

	/**
	 * Moves the statement's start back to any modifiers before the leftmost leaf of the declared
	 * type, so that text such as a leading final belongs to this node.
	 */
	protected int startingIndex(Tree tree) {
	    return precedingModifiersIndex(TreeUtil.leftLeaf(((Tree.VarDef)
							      tree).vartype));
	}

	Var(Statement parent) {
	    super(parent);
	    var = new Variable(this);
	}

	/**
	 * Writes the modifier flags, then the variable text, then the closing semicolon that the base
	 * constructor consumed while parsing.
	 */
	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    writeFlagsTo(w, var.getModifiers());
	    var.writeTo(w);
	    w.write(";");
	}

	// For convenient access to Variable methods.
	public long getModifiers() {
	    return var.getModifiers();
	}
	public Identifier getType() {
	    return var.getType();
	}
	public Expression getInitializer() {
	    return var.getInitializer();
	}
	public void setModifiers(long m) {
	    var.setModifiers(m);
	}
	public void setName(String name) {
	    var.setName(name);
	}
	public void setType(Symbol type) {
	    var.setType(type);
	}
	public void setType(String type) {
	    var.setType(type);
	}
	/**
	 * Returns the same expression it was given, so a caller can create and fill an initializer in
	 * one expression.
	 */
	public Expression setInitializer(Expression init) {
	    var.setInitializer(init);
	    return init;
	}
	public Expression setInitializer(int tag) {
	    return setInitializer(Expression.newInstance(this, tag));
	}
    }


    public static class Skip extends Statement {
	Skip(Statement parent, Tree.Skip tree) {
	    super(parent, tree);
	}

	Skip(Statement parent) {
	    super(parent);
	}

	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write(";");
	}
    }


    /**
     * An expression used as a statement; expr stays null when the node is built empty.
     */
    public static class Exec extends Statement {
	Expression expr;

	Exec(Statement parent, Tree.Exec tree) {
	    super(parent, tree);
	    expr = Expression.newInstance(this, tree.expr);
	}

	Exec(Statement parent) {
	    super(parent);
	}

	/**
	 * With no expression only the semicolon is written, giving the text of an empty statement.
	 */
	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    if (expr != null) {
		expr.writeTo(w);
	    }
	    w.write(";");
	}

	public Expression getExpression() {
	    return expr;
	}

	/**
	 * The old expression is disposed before it is replaced; this applies to each single-child
	 * setter below that checks for null first.
	 */
	public Expression setExpression(Expression e) {
	    setDirty();
	    if (expr != null) {
		expr.dispose();
	    }
	    return (expr = e);
	}

	public Expression setExpression(int tag) {
	    return setExpression(Expression.newInstance(this, tag));
	}
    }


    /**
     * cond is required, while detail is the optional message after the colon.
     */
    public static class Assert extends Statement {
	Expression cond, detail;

	Assert(Statement parent, Tree.Assert tree) {
	    super(parent, tree);
	    cond = Expression.newInstance(this, tree.cond);
	    detail = Expression.newInstance(this, tree.detail);
	}

	Assert(Statement parent) {
	    super(parent);
	}

	/**
	 * The detail is written after " :", so assert x : msg round-trips with the detail's own
	 * leading whitespace supplying the gap before msg.
	 */
	public void writeTo(Writer w) throws IOException {
	    assert (cond != null);
	    super.writeTo(w);
	    w.write("assert");
	    if (cond != null) {
		cond.writeTo(w);
	    }
	    if (detail != null) {
		w.write(" :");
		detail.writeTo(w);
	    }
	    w.write(";");
	}

	public Expression getCondition() {
	    return cond;
	}

	public Expression setCondition(Expression e) {
	    setDirty();
	    if (cond != null) {
		cond.dispose();
	    }
	    return (cond = e);
	}

	public Expression setCondition(int tag) {
	    return setCondition(Expression.newInstance(this, tag));
	}

	public Expression getDetail() {
	    return detail;
	}

	public Expression setDetail(Expression e) {
	    setDirty();
	    return (detail = e);
	}

	public Expression setDetail(int tag) {
	    return setDetail(Expression.newInstance(this, tag));
	}
    }


    /**
     * Holds a label and the statement it labels; writeTo asserts that both are set.
     */
    public static class Labelled extends Statement {
	String label;
	Statement body;

	Labelled(Statement parent, Tree.Labelled tree) {
	    super(parent, tree);
	    label = tree.label.toString();
	    // The body's indent is the source column where the labelled statement begins.
	    body = Statement.newInstance(this, tree.body, 
					 unit.source.columnOf(tree.pos));
	}

	Labelled(Statement parent) {
	    super(parent);
	}

	public void writeTo(Writer w) throws IOException {
	    assert (label != null && body != null);
	    super.writeTo(w);
	    w.write(label + ":");
	    body.writeTo(w);
	}

	public String getlabel() {
	    return label;
	}

	public void setLabel(String s) {
	    setDirty();
	    label = s;
	}

	public Statement getBody() {
	    return body;
	}

	public Statement setBody(Statement s) {
	    setDirty();
	    if (body != null) {
		body.dispose();
	    }
	    return (body = s);
	}

	/**
	 * Passes -1 as the indent, which only Block uses.
	 */
	public Statement setBody(int tag) {
	    return setBody(Statement.newInstance(this, tag, -1));
	}
    }


    /**
     * Both lock and body must be set before writing, as the assertion in writeTo checks.
     */
    public static class Synchronized extends Statement {
	Expression lock;
	Statement body;

	Synchronized(Statement parent, Tree.Synchronized tree) {
	    super(parent, tree);
	    lock = Expression.newInstance(this, tree.lock);
	    body = Statement.newInstance(this, tree.body, 
					 unit.source.columnOf(tree.pos));
	}

	Synchronized(Statement parent) {
	    super(parent);
	}

	public void writeTo(Writer w) throws IOException {
	    assert(lock != null && body != null);
	    super.writeTo(w);
	    w.write("synchronized");
	    if (lock != null) {
		lock.writeParenthesizedTo(w);
	    }
	    if (body != null) {
		body.writeTo(w);
	    }
	}

	public Expression getLock() {
	    return lock;
	}

	public Expression setLock(Expression e) {
	    setDirty();
	    if (lock != null) {
		lock.dispose();
	    }
	    return (lock = e);
	}

	public Expression setLock(int tag) {
	    return setLock(Expression.newInstance(this, tag));
	}

	public Statement getBody() {
	    return body;
	}

	public Statement setBody(Statement s) {
	    setDirty();
	    if (body != null) {
		body.dispose();
	    }
	    return (body = s);
	}

	public Statement setBody(int tag) {
	    return setBody(Statement.newInstance(this, tag, -1));
	}
    }


    /**
     * indent is the source column of the if keyword; new then and else parts are placed four
     * columns past it.
     */
    public static class If extends Statement {
	int indent;
	Expression cond;
	Statement thenpart, elsepart;
	Comment elseComment;
	int elseWhite;

	If(Statement parent, Tree.If tree) {
	    super(parent, tree);
	    indent = unit.source.columnOf(tree.pos);
	    cond = Expression.newInstance(this, tree.cond);
	    thenpart = Statement.newInstance(this, tree.thenpart, indent);
	    // The else branch is read in text order: find the else keyword, take the comment and
	    // whitespace before it, consume the keyword, and only then build the else part so that its
	    // text begins after the keyword.
	    if (tree.elsepart != null) {
		// If elsepart != null, gathers the text before
		// else, and then the modelpos of the else part.
		int elseStart = findNextToken(Tokens.ELSE); 
		elseComment = gatherComment(elseStart);
		elseWhite = gatherPreWhite(elseStart);
		popNextToken(Tokens.ELSE);
		elsepart = Statement.newInstance(this, tree.elsepart, indent);
	    }
	}

	If(Statement parent) {
	    super(parent);
	}

	/**
	 * Changes only the stored column, by one, and leaves prewhite as it is.
	 */
	public void incrementIndent() {
	    indent++;
	}

	/**
	 * The else keyword is written after the comment and whitespace saved from the source, so the
	 * line layout of the else is kept.
	 */
	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("if");
	    cond.writeParenthesizedTo(w);
	    thenpart.writeTo(w);
	    if (elsepart != null) {
		if (elseComment != null) {
		    elseComment.writeTo(w);
		}
		writeWhiteTo(w, elseWhite);
		w.write("else");
		elsepart.writeTo(w);
	    }
	}
	
	public Expression getCondition() {
	    return cond;
	}

	public Expression setCondition(Expression e) {
	    setDirty();
	    if (cond != null) {
		cond.dispose();
	    }
	    return (cond = e);
	}

	public Expression setCondition(int tag) {
	    return setCondition(Expression.newInstance(this, tag));
	}

	public Statement getThenPart() {
	    return thenpart;
	}

	public Statement setThenPart(Statement s) {
	    setDirty();
	    if (thenpart != null) {
		thenpart.dispose();
	    }
	    return (thenpart = s);
	}

	/**
	 * For an if at column 8, the new then part gets indent 12.
	 */
	public Statement setThenPart(int tag) {
	    return setThenPart(Statement.newInstance(this, tag, indent + 4));
	}

	public Statement getElsePart() {
	    return elsepart;
	}

	public Statement setElsePart(Statement s) {
	    setDirty();
	    if (elsepart != null) {
		elsepart.dispose();
	    }
	    return (elsepart = s);
	}

	public Statement setElsePart(int tag) {
	    return setElsePart(Statement.newInstance(this, tag, indent + 4));
	}
    }


    /**
     * label is null for a bare continue.
     */
    public static class Continue extends Statement {
	String label;

	Continue(Statement parent, Tree.Continue tree) {
	    super(parent, tree);
	    if (tree.label != null) {
		label = tree.label.toString();
	    }
	}

	Continue(Statement parent) {
	    super(parent);
	}

	/**
	 * The one-column white gap puts a single space between the keyword and the label, as in
	 * continue outer;.
	 */
	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("continue");
	    if (label != null) {
		writeWhiteTo(w, LineColumn.make(0, 1));
		w.write(label);
	    }
	    w.write(";");
	}

	public String getLabel() {
	    return label;
	}

	public void setLabel(String s) {
	    setDirty();
	    label = s;
	}
    }


    /**
     * label is null for a bare break.
     */
    public static class Break extends Statement {
	String label;

	Break(Statement parent, Tree.Break tree) {
	    super(parent, tree);
	    if (tree.label != null) {
		label = tree.label.toString();
	    }
	}

	Break(Statement parent) {
	    super(parent);
	}

	/**
	 * A label is set off by one space, the same way as in Continue.
	 */
	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("break");
	    if (label != null) {
		writeWhiteTo(w, LineColumn.make(0, 1));
		w.write(label);
	    }
	    w.write(";");
	}

	public String getLabel() {
	    return label;
	}

	public void setLabel(String s) {
	    setDirty();
	    label = s;
	}
    }


    public static class Throw extends Statement {
	Expression expr;

	Throw(Statement parent, Tree.Throw tree) {
	    super(parent, tree);
	    expr = Expression.newInstance(this, tree.expr);
	}

	Throw(Statement parent) {
	    super(parent);
	}

	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("throw");
	    if (expr != null) {
		expr.writeTo(w);
	    }
	    w.write(";");
	}

	public Expression getExpression() {
	    return expr;
	}

	public Expression setExpression(Expression e) {
	    setDirty();
	    if (expr != null) {
		expr.dispose();
	    }
	    return (expr = e);
	}

	public Expression setExpression(int tag) {
	    return setExpression(Expression.newInstance(this, tag));
	}
    }


    /**
     * expr stays null for a return with no value, and writeTo then emits return; alone.
     */
    public static class Return extends Statement {
	Expression expr;

	Return(Statement parent, Tree.Return tree) {
	    super(parent, tree);
	    if (tree.expr != null) {
		expr = Expression.newInstance(this, tree.expr);
	    }
	}

	Return(Statement parent) {
	    super(parent);
	}

	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("return");
	    if (expr != null) {
		expr.writeTo(w);
	    }
	    w.write(";");
	}

	public Expression getExpression() {
	    return expr;
	}

	public Expression setExpression(Expression e) {
	    setDirty();
	    if (expr != null) {
		expr.dispose();
	    }
	    return (expr = e);
	}

	public Expression setExpression(int tag) {
	    return setExpression(Expression.newInstance(this, tag));
	}
    }


    /**
     * The catch clauses are held in source order in catchers; finallywhite is the whitespace
     * written before the finally keyword.
     */
    public static class Try extends Statement {
	Block body, finalizer;
	ArrayList catchers = new ArrayList();
	int finallywhite;

	Try(Statement parent, Tree.Try tree) {
	    super(parent, tree);
	    // The body and the finally block both use the column where try begins.
	    int indent = unit.source.columnOf(tree.pos);
	    body = new Block(this, (Tree.Block) tree.body, indent);
	    int i = 0;
	    for (List l = tree.catchers; l.nonEmpty(); l = l.tail, i++) {
		catchers.add(new Catch(this, (Tree.Catch) l.head));
	    }
	    if (tree.finalizer != null) {
		// The offset of -8 equals the length of "finally " (seven letters plus a space), so when
		// the brace directly follows that text the position lands at the keyword, and the
		// whitespace before the keyword is gathered.
		finallywhite = gatherPreWhite(columnAdjusted(((Tree.Block) tree.finalizer).pos, -8));
		finalizer = new Block(this, (Tree.Block) tree.finalizer, indent);
	    }
	}

	/**
	 * A new try gets an empty body block indented at the column held in its own prewhite.
	 */
	Try(Statement parent) {
	    super(parent);
	    body = new Block(this, LineColumn.column(prewhite));
	}

	/**
	 * Catches are written in list order between the body and the optional finally.
	 */
	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("try");
	    if (body != null) {
		body.writeTo(w);
	    }
	    Catch[] catcharr = getCatches();
	    for (int i = 0; i < catcharr.length; i++) {
		catcharr[i].writeTo(w);
	    }
	    if (finalizer != null) {
		writeWhiteTo(w, finallywhite);
		w.write("finally");
		finalizer.writeTo(w);
	    }
	}

	public Block getBody() {
	    return body;
	}

	/**
	 * Returns a new array each time, so changing the array does not change the clause list.
	 */
	public Catch[] getCatches() {
	    return (Catch[]) catchers.toArray(Catch.EMPTY_ARRAY);
	}

	/**
	 * Appends a new empty Catch after the existing ones and returns it for the caller to fill.
	 */
	public Catch addCatch(Catch location) {
	    setDirty();
	    Catch c = new Catch(this);
	    catchers.add(c);
	    return c;
	}

	public Catch addCatch() {
	    return addCatch(null);
	}

	/**
	 * Disposes the clause only if it was in the list; the node is marked dirty either way.
	 */
	public void removeCatch(Catch c) {
	    setDirty();
	    if (catchers.remove(c)) {
		c.dispose();
	    }
	}

	/**
	 * Calling this again returns the same block without marking the node dirty.
	 */
	public Block addFinally() {
	    if (finalizer == null) {
		setDirty();
		finalizer = new Block(this, getLineIndent());
	    } 
	    return finalizer;
	}

	/**
	 * Safe to call when there is no finally block; the field ends as null.
	 */
	public void removeFinally() {
	    setDirty();
	    if (finalizer != null) {
		finalizer.dispose();
	    }
	    finalizer = null;
	}
    }

    /**
     * A catch clause with its exception parameter and its body block.
     */
    public static class Catch extends Statement {
	public static Catch[] EMPTY_ARRAY = new Catch[0];

	Variable param;
	Block body;

	Catch(Statement parent, Tree.Catch tree) {
	    super(parent, tree);
	    param = new Variable(this, tree.param);
	    body = new Block(this, (Tree.Block) tree.body, 
			     unit.source.columnOf(tree.pos));
	}

	/**
	 * prewhite of zero lines and one column keeps a new catch on the same line, one space after
	 * the closing brace of the block before it, as in } catch (E e) {.
	 */
	Catch(Statement parent) {
	    super(parent);
	    int indent = parent.getLineIndent();
	    prewhite = LineColumn.make(0, 1);
	    param = new Variable(this);
	    // Parameter's left parenthesis lies in the position left
	    // for the modifiers.  (E.g., "catch (E) {...").
	    param.type.prewhite = 0;
	    body = new Block(this, indent);
	}

	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("catch");
	    if (param != null) {
		param.writeParenthesizedTo(w);
	    }
	    if (body != null) {
		body.writeTo(w);
	    }
	}

	public Variable getParam() {
	    return param;
	}

	public Block getBody() {
	    return body;
	}
    }


    /**
     * A case label and the statements under it; a null pat stands for the default label.
     */
    public static class Case extends Statement {
	public static final Case[] EMPTY_ARRAY = new Case[0];

	Expression pat;
	ArrayList statements = new ArrayList();

	Case(Statement parent, Tree.Case tree) {
	    super(parent, tree);
	    if (tree.pat != null) {
		pat = Expression.newInstance(this, tree.pat);
	    }
	    int i = 0;
	    for (List l = tree.stats; l.nonEmpty(); l = l.tail, i++) {
		// Each statement under the label gets the column of the case keyword as its indent.
		statements.add(Statement.newInstance(this, (Tree) l.head, 
						     unit.source.columnOf(tree.pos)));
	    }
	}

	Case(Statement parent) {
	    super(parent);
	}

	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    if (pat != null) {
		w.write("case");
		pat.writeTo(w);
		w.write(":");
	    } else {
		w.write("default:");
	    }
	    Statement[] statarr = getStatements();
	    for (int i = 0; i < statarr.length; i++) {
		statarr[i].writeTo(w);
	    }
	}

	public Statement[] getStatements() {
	    return (Statement[]) statements.toArray(Statement.EMPTY_ARRAY);
	}
	
	/**
	 * Returns null and leaves the list unchanged when getAddIterator gives no iterator for
	 * location; otherwise s goes in at the iterator's position and is returned.
	 */
	public Statement addStatement(Statement location, Statement s) {
	    ListIterator li = getAddIterator(statements, location);
	    if (li == null) {
		return null;
	    }
	    setDirty();
	    li.add(s);
	    return s;
	}

	/**
	 * Unlike Try.removeCatch, the node is marked dirty only when s was actually in the list.
	 */
	public void removeStatement(Statement s) {
	    if (statements.remove(s)) {
		setDirty();
		s.dispose();
	    }
	}
    }


    /**
     * indent is the source column of the switch keyword, where the closing brace is placed.
     */
    public static class Switch extends Statement {
	int indent;
	Expression selector;
	ArrayList cases = new ArrayList();
	
	Switch(Statement parent, Tree.Switch tree) {
	    super(parent, tree);
	    indent = unit.source.columnOf(tree.pos);
	    selector = Expression.newInstance(this, tree.selector);
	    int i = 0;
	    for (List l = tree.cases; l.nonEmpty(); l = l.tail, i++) {
		cases.add(new Case(this, (Tree.Case) l.head));
	    }
	}

	Switch(Statement parent) {
	    super(parent);
	}

	/**
	 * Changes only the stored column, by one, as If does.
	 */
	public void incrementIndent() {
	    indent++;
	}

	/**
	 * The closing brace goes on a new line at the switch's column; for a switch at column 4 it
	 * lands under the s of switch.
	 */
	public void writeTo(Writer w) throws IOException {
	    super.writeTo(w);
	    w.write("switch");
	    if (selector != null) {
		selector.writeParenthesizedTo(w);
	    }
	    w.write(" {");
	    Case[] casearr = getCases();
	    for (int i = 0; i < casearr.length; i++) {
		casearr[i].writeTo(w);
	    }
	    writeWhiteTo(w, LineColumn.make(1, indent));
	    w.write("}");
	}

	public Expression getSelector() {
	    return selector;
	}

	public Expression setSelector(Expression e) {
	    setDirty();
	    if (selector != null) {
		selector.dispose();
	    }
	    return (selector = e);
	}

	public Expression setSelector(int tag) {
	    return setSelector(Expression.newInstance(this, tag));
	}

	public Case[] getCases() {
	    return (Case[]) cases.toArray(Case.EMPTY_ARRAY);
	}

	public Case addCase(Case location, Case c) {
	    ListIterator li = getAddIterator(cases, location);
	    if (li == null) {
		return null;
	    }
	    setDirty();
	    li.add(c);
	    return c;
	}

	public void removeCase(Case c) {
	    if (cases.remove(c)) {
		setDirty();
		c.dispose();
	    }
	}
    }


    /**
     * init and step are expression lists, and cond may be absent, as in for (;;).
     */
    public static class ForLoop extends Statement {
	ExpressionList init, step;
	Expression cond;
	int condwhite;	// between the semicolons when there is no condition
	Statement body;

	ForLoop(Statement parent, Tree.ForLoop tree) {
	    super(parent, tree);
	    init = ExpressionList.newInstance(this, tree.init);
	    cond = Expression.newInstance(this, tree.cond);
	    // With no condition, the whitespace before the second semicolon is gathered, the semicolon
	    // is consumed, and the whitespace after it is saved as condwhite, so the text between the
	    // two semicolons is written back unchanged.
	    if (cond == null) {
		gatherPreWhite(findNextToken(Tokens.SEMI));
		popNextToken(Tokens.SEMI);
		condwhite = popNextWhite();
	    }
	    step = ExpressionList.newInstance(this, tree.step);
	    body = Statement.newInstance(this, tree.body, 
					 unit.source.columnOf(tree.pos));
	}

	ForLoop(Statement parent) {
	    super(parent);
	}

	/**
	 * The semicolon after the init part and the parenthesis after the step part are written only
	 * together with those parts.
	 */
	public void writeTo(Writer w) throws IOException {
	    assert(init != null && step != null && body != null);
	    super.writeTo(w);
	    w.write("for (");
	    if (init != null) {
		init.writeTo(w);
		w.write(";");
	    }
	    if (cond != null)
		cond.writeTo(w);
	    else
		writeWhiteTo(w, condwhite);
	    w.write(";");
	    if (step != null) {
		step.writeTo(w);
		w.write(")");
	    }
	    if (body != null) {
		body.writeTo(w);
	    }
	}
	
	public ExpressionList getInit() {
	    return init;
	}

	public ExpressionList setInit(ExpressionList el) {
	    setDirty();
	    return (init = el);
	}

	public Expression getCondition() {
	    return cond;
	}

	public Expression setCondition(Expression e) {
	    setDirty();
	    if (cond != null) {
		cond.dispose();
	    }
	    return (cond = e);
	}

	public Expression setCondition(int tag) {
	    return setCondition(Expression.newInstance(this, tag));
	}

	public ExpressionList getStep() {
	    return step;
	}

	public ExpressionList setStep(ExpressionList el) {
	    setDirty();
	    if (step != null) {
		step.dispose();
	    }
	    return (step = el);
	}

	public Statement getBody() {
	    return body;
	}

	public Statement setBody(Statement s) {
	    setDirty();
	    if (body != null) {
		body.dispose();
	    }
	    return (body = s);
	}

	public Statement setBody(int tag) {
	    return setBody(Statement.newInstance(this, tag, -1));
	}
    }


    /**
     * writeTo requires both the condition and the body, as its assertion checks.
     */
    public static class WhileLoop extends Statement {
	Expression cond;
	Statement body;

	WhileLoop(Statement parent, Tree.WhileLoop tree) {
	    super(parent, tree);
	    cond = Expression.newInstance(this, tree.cond);
	    body = Statement.newInstance(this, tree.body, 
					 unit.source.columnOf(tree.pos));
	}

	WhileLoop(Statement parent) {
	    super(parent);
	}

	public void writeTo(Writer w) throws IOException {
	    assert(cond != null && body != null);
	    super.writeTo(w);
	    w.write("while");
	    if (cond != null) {
		cond.writeParenthesizedTo(w);
	    }
	    if (body != null) {
		body.writeTo(w);
	    }
	}

	public Expression getCondition() {
	    return cond;
	}

	public Expression setCondition(Expression e) {
	    setDirty();
	    if (cond != null) {
		cond.dispose();
	    }
	    return (cond = e);
	}

	public Expression setCondition(int tag) {
	    return setCondition(Expression.newInstance(this, tag));
	}

	public Statement getBody() {
	    return body;
	}

	public Statement setBody(Statement s) {
	    setDirty();
	    if (body != null) {
		body.dispose();
	    }
	    return (body = s);
	}

	public Statement setBody(int tag) {
	    return setBody(Statement.newInstance(this, tag, -1));
	}
    }


    public static class DoLoop extends Statement {
	Expression cond;
	Statement body;

	/**
	 * The body takes the column of the do keyword as its indent.
	 */
	DoLoop(Statement parent, Tree.DoLoop tree) {
	    super(parent, tree);
	    // the body comes first in the text, so it is read first
	    body = Statement.newInstance(this, tree.body, 
					 unit.source.columnOf(tree.pos));
	    cond = Expression.newInstance(this, tree.cond);
	}

	DoLoop(Statement parent) {
	    super(parent);
	}

	/**
	 * The text comes out as do, the body, " while", the parenthesized condition and a semicolon.
	 */
	public void writeTo(Writer w) throws IOException {
	    assert(cond != null && body != null);
	    super.writeTo(w);
	    w.write("do");
	    if (body != null) {
		body.writeTo(w);
	    }
	    w.write(" while");
	    if (cond != null) {
		cond.writeParenthesizedTo(w);
	    }
	    w.write(";");
	}

	public Expression getCondition() {
	    return cond;
	}

	public Expression setCondition(Expression e) {
	    setDirty();
	    if (cond != null) {
		cond.dispose();
	    }
	    return (cond = e);
	}

	public Expression setCondition(int tag) {
	    return setCondition(Expression.newInstance(this, tag));
	}

	public Statement getBody() {
	    return body;
	}

	public Statement setBody(Statement s) {
	    setDirty();
	    if (body != null) {
		body.dispose();
	    }
	    return (body = s);
	}

	public Statement setBody(int tag) {
	    return setBody(Statement.newInstance(this, tag, -1));
	}
    }
}
