/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.comp;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.ClassSymbol;
import com.sun.tools.javac.code.Symbol.PackageSymbol;
import com.sun.tools.javac.jvm.ClassReader;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.tree.TreeScanner;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Attributes the names of a class that name types: supertypes, the types of fields, methods, parameters
 * and local variables, thrown types, and the types of new, casts and instanceof; also the imports. A name
 * that resolves gets its class symbol (sym) and type, found as javac finds it: the enclosing classes and
 * their member classes, single-type imports, the own package, on-demand imports, java.lang. Names in
 * other expressions are not resolved.
 */
public class Attr {
    static final Context.Key<Attr> attrKey = new Context.Key<Attr>();
    private final ClassReader reader;
    private final Enter enter;
    private final HashSet<Tree.TopLevel> importsDone = new HashSet<Tree.TopLevel>();

    protected Attr(Context context) {
        context.put(attrKey, this);
        reader = ClassReader.instance(context);
        enter = Enter.instance(context);
    }

    public static Attr instance(Context context) {
        Attr a = context.get(attrKey);
        return a != null ? a : new Attr(context);
    }

    public void attribClass(int pos, ClassSymbol c) {
        Env env = enter.getEnv(c);
        if (env == null)
            return;
        Resolver r = new Resolver(env.toplevel);
        if (importsDone.add(env.toplevel))
            for (List l = env.toplevel.defs; l.nonEmpty(); l = l.tail)
                if (l.head instanceof Tree.Import) {
                    Tree qualid = ((Tree.Import)l.head).qualid;
                    if (qualid instanceof Tree.Select && ((Tree.Select)qualid).name.toString().equals("*"))
                        r.qualified(((Tree.Select)qualid).selected);
                    else
                        r.type(qualid);
                }
        r.scan(env.tree);
    }

    class Resolver extends TreeScanner {
        final Tree.TopLevel toplevel;
        /** The enclosing class definitions, innermost first. */
        final LinkedList<Tree.ClassDef> classes = new LinkedList<Tree.ClassDef>();

        Resolver(Tree.TopLevel toplevel) {
            this.toplevel = toplevel;
        }

        public void visitClassDef(Tree.ClassDef t) {
            classes.addFirst(t);
            type(t.extending);
            types(t.implementing);
            scan(t.defs);
            classes.removeFirst();
        }

        public void visitMethodDef(Tree.MethodDef t) {
            type(t.restype);
            scan(t.params);
            types(t.thrown);
            scan(t.body);
        }

        public void visitVarDef(Tree.VarDef t) {
            type(t.vartype);
            scan(t.init);
        }

        public void visitNewClass(Tree.NewClass t) {
            scan(t.encl);
            type(t.clazz);
            scan(t.args);
            scan(t.def);
        }

        public void visitNewArray(Tree.NewArray t) {
            type(t.elemtype);
            scan(t.dims);
            scan(t.elems);
        }

        public void visitTypeCast(Tree.TypeCast t) {
            type(t.clazz);
            scan(t.expr);
        }

        public void visitTypeTest(Tree.TypeTest t) {
            scan(t.expr);
            type(t.clazz);
        }

        void types(List l) {
            for (; l.nonEmpty(); l = l.tail)
                type((Tree)l.head);
        }

        /** Resolves a tree that names a type. */
        void type(Tree t) {
            if (t instanceof Tree.TypeArray)
                type(((Tree.TypeArray)t).elemtype);
            else if (t instanceof Tree.Ident) {
                Tree.Ident i = (Tree.Ident)t;
                // An unresolved name keeps a null sym and no error is logged; javac reports it and
                // gives an error type.
                i.sym = findType(i.name.toString());
                if (i.sym != null)
                    i.type = i.sym.type;
            } else if (t instanceof Tree.Select) {
                Tree.Select s = (Tree.Select)t;
                s.sym = member(qualified(s.selected), s.name.toString());
                if (s.sym != null)
                    s.type = s.sym.type;
            }
        }

        /** Resolves a tree that names a type or else a package. */
        Symbol qualified(Tree t) {
            if (t instanceof Tree.Ident) {
                Tree.Ident i = (Tree.Ident)t;
                i.sym = findType(i.name.toString());
                if (i.sym == null)
                    i.sym = reader.enterPackage(i.name.toString());
                return i.sym;
            }
            if (t instanceof Tree.Select) {
                Tree.Select s = (Tree.Select)t;
                Symbol q = qualified(s.selected);
                s.sym = member(q, s.name.toString());
                if (s.sym == null && q instanceof PackageSymbol)
                    s.sym = reader.enterPackage(((PackageSymbol)q).fullname + "." + s.name);
                return s.sym;
            }
            return null;
        }

        /** The class n in a package or class. */
        ClassSymbol member(Symbol q, String n) {
            if (q instanceof ClassSymbol)
                return reader.memberClass((ClassSymbol)q, n);
            if (q instanceof PackageSymbol) {
                String p = ((PackageSymbol)q).fullname.toString();
                return reader.loadClass(p.length() == 0 ? n : p + "." + n);
            }
            return null;
        }

        ClassSymbol findType(String n) {
            for (Tree.ClassDef c : classes) {
                if (c.sym == null)
                    continue;
                if (c.name.toString().equals(n))
                    return c.sym;
                // Only c's own member classes; javac also finds those inherited from supertypes.
                ClassSymbol m = reader.memberClass(c.sym, n);
                if (m != null)
                    return m;
            }
            for (List l = toplevel.defs; l.nonEmpty(); l = l.tail)
                if (l.head instanceof Tree.Import && ((Tree.Import)l.head).qualid instanceof Tree.Select) {
                    Tree.Select s = (Tree.Select)((Tree.Import)l.head).qualid;
                    if (s.name.toString().equals(n) && s.sym instanceof ClassSymbol)
                        return (ClassSymbol)s.sym;
                }
            ClassSymbol c = member(toplevel.packge, n);
            // The first on-demand import holding the class wins; javac reports an ambiguity if two
            // do.
            for (List l = toplevel.defs; c == null && l.nonEmpty(); l = l.tail)
                if (l.head instanceof Tree.Import && ((Tree.Import)l.head).qualid instanceof Tree.Select) {
                    Tree.Select s = (Tree.Select)((Tree.Import)l.head).qualid;
                    if (s.name.toString().equals("*"))
                        c = member(s.selected instanceof Tree.Ident ? ((Tree.Ident)s.selected).sym
                            : ((Tree.Select)s.selected).sym, n);
                }
            // java.lang comes after the other on-demand imports; javac treats it as one of them.
            return c != null ? c : reader.loadClass("java.lang." + n);
        }
    }
}
