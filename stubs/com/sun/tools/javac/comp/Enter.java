/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.comp;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Symbol.ClassSymbol;
import com.sun.tools.javac.jvm.ClassReader;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;

import java.util.HashMap;

/**
 * Enters the classes that compilation units define: each class definition (member classes too) gets its
 * symbol, and each top-level class an Env in the to-do queue.
 */
public class Enter {
    static final Context.Key<Enter> enterKey = new Context.Key<Enter>();
    private final ClassReader reader;
    private final Todo todo;
    private final HashMap<ClassSymbol, Env> envs = new HashMap<ClassSymbol, Env>();

    protected Enter(Context context) {
        context.put(enterKey, this);
        reader = ClassReader.instance(context);
        todo = Todo.instance(context);
    }

    public static Enter instance(Context context) {
        Enter e = context.get(enterKey);
        return e != null ? e : new Enter(context);
    }

    public void main(List trees) {
        complete(trees, null);
    }

    /** Enters the trees; a class of c's name takes c as its symbol. */
    public void complete(List trees, ClassSymbol c) {
        for (List l = trees; l.nonEmpty(); l = l.tail) {
            Tree.TopLevel toplevel = (Tree.TopLevel)l.head;
            toplevel.packge = reader.enterPackage(toplevel.pid == null ? "" : toplevel.pid.toString());
            for (List d = toplevel.defs; d.nonEmpty(); d = d.tail)
                if (d.head instanceof Tree.ClassDef) {
                    Tree.ClassDef def = (Tree.ClassDef)d.head;
                    enterClass(def, toplevel.packge);
                    Env env = new Env(def, toplevel);
                    // A second class of one full name reuses the first's symbol and replaces its
                    // Env; javac reports a duplicate class.
                    envs.put(def.sym, env);
                    todo.append(env);
                }
        }
    }

    private void enterClass(Tree.ClassDef def, Symbol owner) {
        def.sym = reader.enterClass(def.name.toString(), owner);
        for (List d = def.defs; d.nonEmpty(); d = d.tail)
            if (d.head instanceof Tree.ClassDef)
                enterClass((Tree.ClassDef)d.head, def.sym);
    }

    public Env getEnv(ClassSymbol c) {
        return envs.get(c);
    }
}
