/*
 * Represents a compilation unit's package clause, holding the name as an Identifier built from the
 * javac tree or from a string. writeTo emits "package", the identifier and ";" only when the full
 * name has characters, so a unit without a clause writes nothing.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;

import java.io.IOException;
import java.io.Writer;

public class Package extends JavaNode {
	Identifier ident;

	Package(JavaUnit unit, Tree.TopLevel tree) {
		super(unit, tree);
		// With no package clause the identifier is empty, tagged IDENT.
		if (tree.pid != null)
			ident = new Identifier(this, tree.pid);
		else
			ident = new Identifier(this, "", Tree.IDENT);
	}

	// create new
	Package(JavaUnit unit, String ident) {
		super(unit);
		this.ident = new Identifier(this, ident, Tree.IDENT);
	}

	public void writeTo(Writer w) throws IOException {
		super.writeTo(w);
		if (ident.getFullname().length() > 0) {
			w.write("package");
			ident.writeTo(w);
			w.write(";");
		}
	}

	public Identifier getIdent() {
		return ident;
	}

	public void setIdent(Symbol type) {
		// Changes the symbol inside the existing Identifier rather than replacing it.
		ident.setSymbol(type);
	}

	public void setIdent(String type) {
		ident.setSymbol(type, Tree.IDENT);
	}
}
