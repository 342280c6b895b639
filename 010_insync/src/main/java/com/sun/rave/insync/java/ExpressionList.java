/*
 * Keeps an ordered list of Expression nodes built from a javac tree list and writes them back as
 * source text. The constructors choose how items are set off: a separator between items, or a
 * prefix and suffix around each one. Removing and clearing dispose each Expression before dropping
 * it from the list.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.List;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

public class ExpressionList {

    ArrayList exprs;
    String pre, post;
    String sep;

    /**
     * Returns null for a null tree list, while the public overload always builds an empty
     * comma-separated list.
     */
    static ExpressionList newInstance(JavaNode parent, List /* Tree */ trees) {
	return trees != null ? new ExpressionList(parent, trees) : null;
    }
    
    public static ExpressionList newInstance(JavaNode parent) {
	return new ExpressionList(parent);
    }
    
    ExpressionList(JavaNode parent, List /* Tree */ trees, String pre, String sep, String post) {
	this.pre = pre;
	this.sep = sep;
	this.post = post;
        if ( trees != null ) {
	    exprs = new ArrayList(trees.length());
	    for (List l = trees; l.nonEmpty(); l = l.tail) {
		Tree t = (Tree)l.head;
		// Expression statements are unwrapped to their inner expression, and entries for which
		// Expression.newInstance gives null are skipped, so the count can be lower than
		// trees.length().
		Tree te = t instanceof Tree.Exec ? ((Tree.Exec) t).expr : t;
		Expression e = Expression.newInstance(parent,te);
		if ( e != null ) {
		    exprs.add(e);
		}
	    }
	} else {
	    exprs = new ArrayList(0);
        }
    }
    
    ExpressionList(JavaNode parent, List /* Tree */ trees, String pre, String post) {
	this(parent, trees, pre, null, post);
    }
    
    ExpressionList(JavaNode parent, List /* Tree */ trees, String sep) {
	this(parent, trees, null, sep, null);
    }
    
    ExpressionList(JavaNode parent, List /* Tree */ trees) {
	this(parent, trees, null, ",", null);
    }

    ExpressionList(JavaNode parent) {
	this(parent, null, null, ",", null);
    }

    protected void dispose() {
        clearExpressions();
    }

    public void writeTo(Writer w) throws IOException {
	for (Iterator i = exprs.iterator(); i.hasNext(); ) {
	    JavaNode n = (JavaNode)i.next();
	    if ( pre != null ) w.write(pre);
	    if ( n != null )
		n.writeTo(w);
	    else
		w.write("null/*BAD NULL Expression in list*/");
	    // When post is set it follows every item and sep is not written; otherwise sep goes only
	    // between items, so three items with sep "," give a,b,c while post ";" gives a;b;c;.
	    if ( post != null ) {	
		w.write(post);
	    } else if ( sep != null && i.hasNext() ) {
		w.write(sep);
	    }
	}
    }
    
    public void addExpression(Expression e) {
	exprs.add(e);
    }
    
    public int getExpressionCount() {
	return exprs.size();
    }
    
    public Expression getExpression(int i) {
	return (Expression) exprs.get(i);
    }
	
    public boolean removeExpression(Expression expr) {
        int size = exprs.size();
        for ( int i = 0; i < size; i++ ) {
            // Matches by identity rather than equals, and removes only the first match.
            if ( exprs.get(i) == expr ) {
                expr.dispose();
                exprs.remove(i);
                return true;
            }
        }
        return false;
    }
    
    public boolean removeExpression(int i) {
        Expression expr = (Expression)exprs.get(i);
        // A null slot returns false and stays in place; an index out of range throws from
        // ArrayList.get.
        if ( expr != null ) {
            expr.dispose();
            exprs.remove(i);
            return true;
        }
        return false;
    }

    public boolean clearExpressions() {
        int size = exprs.size();
        if ( size > 0 ) {
            for ( int i = 0; i < size; i++ ) {
                Expression expr = (Expression)exprs.get(i);
                if ( expr != null ) {
                    expr.dispose();
                }
            }
            exprs.clear();
            return true;
        } else {
            return false;
        }
    }
}
