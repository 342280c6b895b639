/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.code;

import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Name;

/** The predefined symbols: the root package, which owns the top-level packages. */
public class Symtab {
    static final Context.Key<Symtab> symtabKey = new Context.Key<Symtab>();
    /**
     * Only rootPackage here; javac's Symtab also predefines types.
     */
    public final Symbol.PackageSymbol rootPackage;

    protected Symtab(Context context) {
        context.put(symtabKey, this);
        Name empty = Name.Table.instance(context).fromString("");
        rootPackage = new Symbol.PackageSymbol(empty, empty, null);
    }

    public static Symtab instance(Context context) {
        Symtab s = context.get(symtabKey);
        return s != null ? s : new Symtab(context);
    }
}
