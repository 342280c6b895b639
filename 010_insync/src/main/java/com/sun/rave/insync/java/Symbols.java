/*
 * Caches Symbol instances in a HashMap keyed by source text, and builds them from javac trees,
 * javac symbols or dotted strings. For a tree, getSymbol computes the key with toString, which
 * writes dotted names, primitive keywords and "[]" suffixes; it returns the cached symbol or makes
 * one with newInstance and stores it. Primitive keywords map to tag indices through TYPE_NAMES.
 * tagName and symName turn tree tags and both kinds of symbol into text labels.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.tree.Tree;

import java.util.HashMap;

// Caches Symbol instances keyed by their source text.

public class Symbols extends HashMap {
	static final boolean TRACE = false;

	static String tagName(int tag) {
		switch (tag) {
			case Tree.SELECT:
				return "SELECT";
			case Tree.IDENT:
				return "IDENT";
			case Tree.TYPEIDENT:
				return "TYPEIDENT";
			case Tree.TYPEARRAY:
				return "TYPEARRAY";
			default:
				return Integer.toString(tag);
		}
	}

	static String symName(com.sun.tools.javac.code.Symbol sym) {
		if (sym == null) {
			return "(null)";
		} else if (sym instanceof com.sun.tools.javac.code.Symbol.ClassSymbol) {
			return "ClassSymbol[" + sym + "]";
		} else if (sym instanceof com.sun.tools.javac.code.Symbol.PackageSymbol) {
			return "PackageSymbol[" + sym + "]";
		} else if (sym instanceof com.sun.tools.javac.code.Symbol.TypeSymbol) {
			return "TypeSymbol[" + sym + "]";
		} else if (sym instanceof com.sun.tools.javac.code.Symbol.DelegatedSymbol) {
			return "DelegatedSymbol[" + sym + "]";
		} else if (sym instanceof com.sun.tools.javac.code.Symbol.VarSymbol) {
			return "VarSymbol[" + sym + "]";
		} else if (sym instanceof com.sun.tools.javac.code.Symbol.MethodSymbol) {
			return "MethodSymbol[" + sym + "]";
		} else {
			return sym.getClass().getName() + "[" + sym + "]";
		}
	}

	static String symName(Symbol sym) {
		if (sym == null) {
			return "(null)";
		} else if (sym instanceof Symbol.StarSymbol) {
			return "StarSymbol[" + sym.getFullName() + "]";
		} else if (sym instanceof Symbol.ClassSymbol) {
			return "ClassSymbol[" + sym.getFullName() + "]";
		} else if (sym instanceof Symbol.PackageSymbol) {
			return "PackageSymbol[" + sym.getFullName() + "]";
		} else if (sym instanceof Symbol.IdentSymbol) {
			return "IdentSymbol[" + sym.getFullName() + "]";
		} else if (sym instanceof Symbol.TypeSymbol) {
			return "TypeSymbol[" + sym.getFullName() + "]";
		} else if (sym instanceof Symbol.ArraySymbol) {
			return "ArraySymbol[" + sym.getFullName() + "]";
		} else {
			return sym.getClass().getName() + "[" + sym + "]";
		}
	}

	Symbol getSymbol(Tree tree) {
		// Trees whose text is the same share one cached Symbol even if they were resolved
		// differently.
		String tok = toString(tree);
		Symbol sym = (Symbol)get(tok);
		if (sym == null) {
			sym = newInstance(tree);
			put(tok, sym);
		}
		return sym;
	}

	public Symbol getSymbol(String tok, int tag) {
		Symbol sym = (Symbol)get(tok);
		if (sym == null) {
			// The lookup key is tok alone; a miss parses tok as dotted text.
			sym = newInstance(tok);
			put(tok, sym);
		}
		return sym;
	}


	static Symbol.IdentSymbol newInstance(com.sun.tools.javac.code.Symbol sym) {
		// Recursion up the owner chain stops at a null owner or one with an empty name, which
		// leaves the topmost symbol's owner null.
		if (sym == null || sym.name.len == 0) {
			return null;
		}
		String name = sym.name.toString();
		if (sym instanceof com.sun.tools.javac.code.Symbol.ClassSymbol) {
			return new Symbol.ClassSymbol(name, newInstance(sym.owner));
		} else
			if (sym instanceof com.sun.tools.javac.code.Symbol.PackageSymbol) {
			return new Symbol.PackageSymbol(name, newInstance(sym.owner));
		} else {
			return new Symbol.IdentSymbol(name, newInstance(sym.owner));
		}
	}

	static Symbol newInstance(Tree tree) {
		if (tree == null) return null;
		switch (tree.tag) {
			case Tree.SELECT:
				Tree.Select stree = (Tree.Select)tree;
				// A resolved, non-error type symbol is converted directly; otherwise the symbol is
				// built from the selected expression and the name, with "*" giving a StarSymbol.
				if (stree.sym instanceof com.sun.tools.javac.code.Symbol.TypeSymbol
					&& !(stree.type instanceof Type.ErrorType)
				) {
					return newInstance(stree.sym);
				} else {
					String name = stree.name.toString();
					if (name.equals("*"))
					 return new Symbol.StarSymbol((Symbol.IdentSymbol)newInstance(stree.selected));
					else
					 return new Symbol.IdentSymbol(name, (Symbol.IdentSymbol)newInstance(stree.selected));
				}
			case Tree.IDENT:
				Tree.Ident itree = (Tree.Ident)tree;
				// An unresolved identifier becomes a bare name with no owner.
				if (itree.sym instanceof com.sun.tools.javac.code.Symbol.TypeSymbol) {
					return newInstance(itree.sym);
				} else {
					return new Symbol.IdentSymbol(itree.name.toString(), null);
				}
			case Tree.TYPEIDENT:
				Tree.TypeIdent titree = (Tree.TypeIdent)tree;
				return new Symbol.TypeSymbol(titree.typetag);
			case Tree.TYPEARRAY:
				Tree.TypeArray tatree = (Tree.TypeArray)tree;
				return new Symbol.ArraySymbol(newInstance(tatree.elemtype));
			default :
				// Any other tree kind becomes a single name holding the tree's whole text.
				return new Symbol.IdentSymbol(tree.toString(), null);
		}
	}

	static Symbol newInstance(String text) {
		String name;
		Symbol.IdentSymbol owner;
		// Splits on the last dot and recurses on the prefix, so "java.util.*" becomes a StarSymbol
		// owned by "util", which is owned by "java"; a dot at index 0 keeps the whole text as the
		// name.
		int dot = text.lastIndexOf('.');
		if (dot > 0) {
			name = text.substring(dot + 1);
			owner = (Symbol.IdentSymbol)newInstance(text.substring(0, dot));
		} else {
			name = text;
			owner = null;
		}
		int tagValue = typeTag(name);
		// A primitive keyword becomes a TypeSymbol and drops any owner, e.g. "int" gives tag 4.
		if (tagValue > 0) {
			return new Symbol.TypeSymbol(tagValue);
		} else {
			if (name.equals("*")) {
				return new Symbol.StarSymbol(owner);
			} else {
				return new Symbol.IdentSymbol(name, owner);
			}
		}
	}

	/**
	 * The indices must match the typetag values javac stores in TypeIdent trees, since those tags
	 * index this array directly.
	 */
	public static final String[] TYPE_NAMES =
		{null, "byte", "char", "short", "int", "long", "float", "double", "boolean", "void",
			 "<class>", "<array>", "<method>", "<package>"};

	static int typeTag(String sym) {
		// Starts at 1 because entry 0 is null and calling equals on it would throw; no match
		// returns -1.
		for (int i = 1; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(sym)) {
				return i;
			}
		}
		return -1;
	}

	static void appendTypeTag(StringBuffer sb, int typetag) {
		// Tags outside 1 to TYPE_NAMES.length - 1 are written as "<BadTypeTag:n>".
		if (typetag > 0 && typetag < TYPE_NAMES.length) {
			sb.append(TYPE_NAMES[typetag]);
		} else {
			sb.append("<BadTypeTag:" + typetag + ">");
		}
	}

	static void appendTree(StringBuffer sb, Tree tree) {
		// Writes selections left to right and arrays as the element text plus "[]", e.g. a
		// java.util.List[] tree gives "java.util.List[]".
		switch (tree.tag) {
			case Tree.IDENT:
				sb.append(((Tree.Ident)tree).name.toString());
				break;
			case Tree.TYPEIDENT:
				appendTypeTag(sb, ((Tree.TypeIdent)tree).typetag);
				break;
			case Tree.SELECT:
				appendTree(sb, ((Tree.Select)tree).selected);
				sb.append(".");
				sb.append(((Tree.Select)tree).name.toString());
				break;
			case Tree.APPLY:
				sb.append(tree);
				break;
			case Tree.TYPEARRAY:
				appendTree(sb, ((Tree.TypeArray)tree).elemtype);
				sb.append("[]");
				break;
			default :
				sb.append(tree);
		}
	}

	static String toString(Tree tree) {
		StringBuffer sb = new StringBuffer(80);
		appendTree(sb, tree);
		return sb.toString();
	}
}
