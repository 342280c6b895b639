/*
 * Models a Java method declaration as an editable node, built either from a javac MethodDef tree
 * or from a name and result type string. It keeps the result type, parameter list, throws list,
 * optional body and the whitespace between type and name as separate parts. writeTo rebuilds the
 * declaration text from those parts, printing the containing class name in place of a result type
 * for a method named INIT. Every mutator that changes a part calls setDirty, and remove methods
 * dispose the child they take out.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.List;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public class Method extends Member {
	public static final Method[] EMPTY_ARRAY = new Method[] {};
	public static final String INIT = "<init>";
	public static final int DEF_FLAGS = 0;
	int   midwhite; // whitespace between result type and name
	Identifier   restype; // result type
	ExpressionList params; // parameter list
	/**
	 * Holds Identifier elements, one per thrown type, in declaration order.
	 */
	ArrayList     thrown; // throws
	/**
	 * Null means the declaration is written ending in ";" with no block.
	 */
	Block         body;

	Method(JavaNode parent, Tree.MethodDef tree, Clazz containing) {
		super(parent, tree, tree.name.toString(),  tree.mods, containing);

		// When the tree has no result type, restype stays null, and typesMatch then fails whenever
		// a return type is asked for.
		if (tree.restype != null)
			restype = new Identifier(this, tree.restype);
		midwhite = gatherPreWhite(tree.pos);
		params = new ExpressionList(this, tree.params);

		thrown = new ArrayList(tree.thrown.length());
		for (List l = tree.thrown; l.nonEmpty(); l = l.tail)
			thrown.add(new Identifier(this, (Tree)l.head));

		// The body's indentation is derived from the column part of this method's leading
		// whitespace.
		if (tree.body != null)
			body = new Block(this, tree.body, LineColumn.column(prewhite));
	}

	protected int startingIndex(Tree tree) {
		Tree.MethodDef mdtree = (Tree.MethodDef)tree;
		// The span starts at any modifiers before the leftmost leaf of the result type, or before
		// the tree itself when there is no result type.
		return precedingModifiersIndex(mdtree.restype != null ? TreeUtil.leftLeaf(mdtree.restype) : tree);
	}

	// create a new method
	Method(JavaNode parent, String name, String type, Clazz containing) {
		super(parent, name, Method.DEF_FLAGS, containing);
		// Anonymous classes get one blank line before a new method, others two; the method is
		// indented four columns past the class.
		int prelines = (containing.anon) ? 1 : 2;
		prewhite = LineColumn.make(prelines, containing.indent +4);
		params = new ExpressionList(this, null);
		thrown = new ArrayList(0);
		restype = new Identifier(this, type);
		midwhite = LineColumn.make(0,1);
	}

	public void writeTo(Writer w) throws IOException {
		super.writeTo(w);
		writeFlagsTo(w, flags);
		// For a method named "<init>", the class name is written where a result type and name
		// would go.
		if (name.compareTo(INIT) == 0) {
			writeWhiteTo(w, midwhite);
			w.write(containingClass == null ? "<NoClass>" : containingClass.getName());
		}
		else {
			restype.writeTypeTo(w);
			writeWhiteTo(w, midwhite);
			w.write(name);
		}
		w.write("(");
		params.writeTo(w);
		w.write(")");
		if (!thrown.isEmpty()) {
			w.write(" throws");
			// Entries are separated by "," only; any spacing comes from each identifier's own
			// output.
			for (Iterator i = thrown.iterator(); i.hasNext(); ) {
				((Identifier)i.next()).writeTypeTo(w);
				if (i.hasNext())
					w.write(",");
			}
		}
		if (body != null)
			body.writeTo(w);
		else
			w.write(";");
	}

	public Variable[] getParameters() {
		// Every element of params.exprs must be a Variable, or toArray throws ArrayStoreException.
		return (Variable [])params.exprs.toArray(Variable.EMPTY_ARRAY);
	}

	// exmaple use: if (getSomeMethod().typesMatch(new Class[]{Boolean.TYPE}, Boolean.TYPE) ...
	public boolean typesMatch(Class[] paramTypes, Class returnType) {
		// Counts must agree first; a null returnType skips the result check, so only parameters
		// are compared.
		if (params.exprs.size() != paramTypes.length) return false;
		if (
			(returnType != null) &&
			(restype == null || !restype.getFullname().equals(returnType.getName()))
		)
			return false;
		Iterator pi;
		int i;
		for (pi = params.exprs.iterator(), i = 0; pi.hasNext(); i++) {
			Variable p = (Variable)pi.next();
			// Types are compared by full name against Class.getName, e.g. a boolean parameter
			// matches Boolean.TYPE, whose name is "boolean".
			if (!p.getType().getFullname().equals(paramTypes[i].getName())) return false;
		}
		return true;
	}

		// exmaple use: if (getSomeMethod().typesMatch(new Clazz[]{ExampleClass}, ExampleClass) ...
		public boolean typesMatch(Clazz[] paramTypes, Clazz returnType) {
			if (params.exprs.size() != paramTypes.length) return false;
			// Same checks as the Class overload, using Clazz.getName for the expected names.
			if (returnType != null && (restype == null || !restype.getFullname().equals(returnType.getName())))
				return false;
			Iterator pi;
			int i;
			for (pi = params.exprs.iterator(), i = 0; pi.hasNext(); i++) {
				Variable p = (Variable)pi.next();
				if (!p.getType().getFullname().equals(paramTypes[i].getName())) return false;
			}
			return true;
		}

	public Identifier getResultType() {
		return restype;
	}

	public Identifier[] getThrows() {
		return (Identifier [])thrown.toArray(Identifier.EMPTY_ARRAY);
	}

	public Block getBody() {
		return body;
	}

	public void setModifiers(long m) {
		if (flags != m) {
			setDirty();
			// Going from no modifiers to some resets midwhite to a single space.
			if (flags == 0)
				midwhite = LineColumn.make(0,1);
			flags = m;
		}
	}

	public Identifier setResultType(Identifier i) {
		setDirty();
		return restype = i;
	}

	public Identifier setResultType(String s) {
		return setResultType(new Identifier(this, s));
	}

	public Variable addParameter(JavaNode location, String name, String type) {
		ListIterator li = getAddIterator(params.exprs, location);
		// A null iterator from getAddIterator makes this return null without marking the node
		// dirty.
		if (li == null) return null;
		setDirty();
		Variable v = new Variable(this, name, type);
		// A parameter with something before it gets one leading space; a first parameter gets
		// none.
		if (li.hasPrevious()) {
			v.type.prewhite = LineColumn.make(0, 1);
		} else {
			v.type.prewhite = 0;
		}
		li.add(v);
		if (li.hasNext()) {
			// After add, next returns the parameter that now follows the new one; e.g. inserting
			// before a first parameter with 0 whitespace gives that one a single space.
			Variable nv = (Variable)li.next();  // the following parameter needs separating whitespace
			if (nv != null && nv.type.prewhite == 0) {
				nv.type.prewhite = LineColumn.make(0, 1);
			}
		}
		return v;
	}


	public Identifier addThrows(JavaNode location, String type) {
		ListIterator li = getAddIterator(thrown, location);
		if (li == null) return null;
		setDirty();
		Identifier t = new Identifier(this, type);
		li.add(t);
		return t;
	}

	public Block addBody() {
		// Returns the existing body unchanged if there is one, so repeated calls are harmless.
		if (body == null) {
			setDirty();
			body = new Block(this, getLineIndent());
		}
		return body;
	}

	public void removeParameter(Variable param) {
		// Dirtying and disposal only happen when the parameter was actually in the list.
		if (params.exprs.remove(param)) {
			setDirty();
			param.dispose();
		}
	}

	public void removeThrows(Identifier t) {
		if (thrown.remove(t)) {
			setDirty();
			t.dispose();
		}
	}

	public void removeBody() {
		if (body != null) {
			body.dispose();
			body = null;
			setDirty();
		}
	}
}
