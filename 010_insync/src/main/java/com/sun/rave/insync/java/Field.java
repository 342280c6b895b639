/*
 * Represents a field declaration as a Member whose modifiers, type, name and initializer are
 * delegated to one Variable; writeTo emits the member prefix, the variable's modifiers, the
 * variable and a semicolon.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;

import java.io.IOException;
import java.io.Writer;

public class Field extends Member {
    public static final Field EMPTY_ARRAY[] = {};
    
    public static final int DEF_FLAGS = 0;
    
    Variable var;
    
    Field(JavaNode parent, Tree.VarDef tree, Clazz containing) {
	super(parent,tree,tree.name.toString(),tree.mods, containing);
	var = new Variable(this,tree);
    }

    protected int startingIndex(Tree tree) {
        // The declaration starts at any modifiers that precede the leftmost leaf of its type, e.g.
        // the private before java.util.List.
        return precedingModifiersIndex(TreeUtil.leftLeaf(((Tree.VarDef)tree).vartype));
    }

    // Create a new simple Field.
    Field(JavaNode parent, String name, String type, Clazz containing) {
	super(parent, name, DEF_FLAGS, containing);
        // A new field starts two lines down in a named class but one line down in an anonymous
        // class, indented four columns past the class indent.
        int prelines = containing.anon ? 1 : 2;
        prewhite = LineColumn.make(prelines,containing.indent+4);
	var = new Variable(this, name, type);
    }
    
    public void writeTo(Writer w) throws IOException {
	super.writeTo(w);
	writeFlagsTo(w,var.getModifiers());
	var.writeTo(w);
	w.write(";");
    }
    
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
	// The name is set on both the member and its Variable so that the two stay in step.
	super.setName(name);
	var.setName(name);
    }
	
    public void setType(Symbol type) {
	var.setType(type);
    }
    
    public void setType(String type) {
	var.setType(type);
    }
    
    public void setInitializer(Expression init) {
	var.setInitializer(init);
    }
	
}
