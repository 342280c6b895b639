/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.tree;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Name;

import java.util.Map;

/**
 * The syntax trees, with javac's tags and positions: pos is the class keyword of a class, the name of a
 * method or variable, the keyword of a statement, the operator of an infix expression, the first token of
 * anything else; a Block also has the position of its closing brace (endpos).
 */
public abstract class Tree {
    public static final int
        TOPLEVEL = 1, IMPORT = 2, CLASSDEF = 3, METHODDEF = 4, VARDEF = 5, SKIP = 6, BLOCK = 7,
        DOLOOP = 8, WHILELOOP = 9, FORLOOP = 10, FOREACHLOOP = 11, LABELLED = 12, SWITCH = 13, CASE = 14,
        SYNCHRONIZED = 15, TRY = 16, CATCH = 17, CONDEXPR = 18, IF = 19, EXEC = 20, BREAK = 21,
        CONTINUE = 22, RETURN = 23, THROW = 24, ASSERT = 25, APPLY = 26, NEWCLASS = 27, NEWARRAY = 28,
        PARENS = 29, ASSIGN = 30, TYPECAST = 31, TYPETEST = 32, INDEXED = 33, SELECT = 34, IDENT = 35,
        LITERAL = 36, TYPEIDENT = 37, TYPEARRAY = 38, TYPEAPPLY = 39, TYPEPARAMETER = 40,
        TYPEARGUMENT = 41, ANNOTATION = 43, ERRONEOUS = 45,
        POS = 46, NEG = 47, NOT = 48, COMPL = 49, PREINC = 50, PREDEC = 51, POSTINC = 52, POSTDEC = 53,
        NULLCHK = 54,
        OR = 55, AND = 56, BITOR = 57, BITXOR = 58, BITAND = 59, EQ = 60, NE = 61, LT = 62, GT = 63,
        LE = 64, GE = 65, SL = 66, SR = 67, USR = 68, PLUS = 69, MINUS = 70, MUL = 71, DIV = 72, MOD = 73;

    /** A compound assignment's tag is its operator's tag plus this. */
    public static final int ASGOffset = 17;

    public static final List emptyList = List.nil();

    public int tag;
    public int pos;
    public Type type;

    protected Tree(int tag) {
        this.tag = tag;
    }

    /**
     * Visitors here must be TreeScanner subclasses, unlike javac, where accept takes the abstract
     * Tree.Visitor and TreeScanner is only one of its subclasses.
     */
    public abstract void accept(TreeScanner v);

    /** The tree as source: names, literals and calls in full, other trees by their kind. */
    public String toString() {
        switch (tag) {
        case IDENT: return ((Ident)this).name.toString();
        case SELECT: return ((Select)this).selected + "." + ((Select)this).name;
        case TYPEARRAY: return ((TypeArray)this).elemtype + "[]";
        case TYPEIDENT: return TYPE_NAMES[((TypeIdent)this).typetag];
        case LITERAL: {
            Object v = ((Literal)this).value;
            // Strings and chars are quoted with no escaping, so a quote or line break in the value
            // prints as is, and long and float values print without their L or F suffix, unlike
            // javac's printer, which escapes them and adds the suffix.
            return v instanceof String ? "\"" + v + "\"" : v instanceof Character ? "'" + v + "'" : String.valueOf(v);
        }
        case APPLY: {
            StringBuilder sb = new StringBuilder().append(((Apply)this).meth).append('(');
            for (List l = ((Apply)this).args; l.nonEmpty(); l = l.tail)
                sb.append(l.head).append(l.tail.nonEmpty() ? ", " : "");
            return sb.append(')').toString();
        }
        // Any other kind gives only the class's simple name, such as Binary or Block, unlike
        // javac, which prints the whole tree as source.
        default: return getClass().getSimpleName();
        }
    }

    static final String[] TYPE_NAMES = {null, "byte", "char", "short", "int", "long", "float", "double", "boolean", "void"};

    public static class TopLevel extends Tree {
        public Tree pid;
        public List defs;
        public Name sourcefile;
        public Symbol.PackageSymbol packge;
        /** End position of each tree, where the parser kept them. */
        public Map endPositions;
        public TopLevel(Tree pid, List defs) { super(TOPLEVEL); this.pid = pid; this.defs = defs; }
        public void accept(TreeScanner v) { v.visitTopLevel(this); }
    }

    public static class Import extends Tree {
        public Tree qualid;
        public Import(Tree qualid) { super(IMPORT); this.qualid = qualid; }
        public void accept(TreeScanner v) { v.visitImport(this); }
    }

    /**
     * Unlike javac's ClassDef, this class has no list of type parameters, so a generic class's
     * TypeParameter trees have nowhere to go.
     */
    public static class ClassDef extends Tree {
        public long mods;
        public Name name;
        public Tree extending;
        public List implementing;
        public List defs;
        public Symbol.ClassSymbol sym;
        public ClassDef(long mods, Name name, Tree extending, List implementing, List defs) {
            super(CLASSDEF); this.mods = mods; this.name = name; this.extending = extending;
            this.implementing = implementing; this.defs = defs;
        }
        public void accept(TreeScanner v) { v.visitClassDef(this); }
    }

    /**
     * Like ClassDef, this has no list of type parameters, unlike javac's MethodDef.
     */
    public static class MethodDef extends Tree {
        public long mods;
        public Name name;
        public Tree restype;
        public List params;
        public List thrown;
        public Block body;
        public MethodDef(long mods, Name name, Tree restype, List params, List thrown, Block body) {
            super(METHODDEF); this.mods = mods; this.name = name; this.restype = restype; this.params = params;
            this.thrown = thrown; this.body = body;
        }
        public void accept(TreeScanner v) { v.visitMethodDef(this); }
    }

    public static class VarDef extends Tree {
        public long mods;
        public Name name;
        public Tree vartype;
        public Tree init;
        public VarDef(long mods, Name name, Tree vartype, Tree init) {
            super(VARDEF); this.mods = mods; this.name = name; this.vartype = vartype; this.init = init;
        }
        public void accept(TreeScanner v) { v.visitVarDef(this); }
    }

    public static class Skip extends Tree {
        public Skip() { super(SKIP); }
        public void accept(TreeScanner v) { v.visitSkip(this); }
    }

    public static class Block extends Tree {
        public long flags;
        public List stats;
        public int endpos;
        public Block(long flags, List stats) { super(BLOCK); this.flags = flags; this.stats = stats; }
        public void accept(TreeScanner v) { v.visitBlock(this); }
    }

    public static class DoLoop extends Tree {
        public Tree body, cond;
        public DoLoop(Tree body, Tree cond) { super(DOLOOP); this.body = body; this.cond = cond; }
        public void accept(TreeScanner v) { v.visitDoLoop(this); }
    }

    public static class WhileLoop extends Tree {
        public Tree cond, body;
        public WhileLoop(Tree cond, Tree body) { super(WHILELOOP); this.cond = cond; this.body = body; }
        public void accept(TreeScanner v) { v.visitWhileLoop(this); }
    }

    public static class ForLoop extends Tree {
        public List init;
        public Tree cond;
        public List step;
        public Tree body;
        public ForLoop(List init, Tree cond, List step, Tree body) {
            super(FORLOOP); this.init = init; this.cond = cond; this.step = step; this.body = body;
        }
        public void accept(TreeScanner v) { v.visitForLoop(this); }
    }

    public static class ForeachLoop extends Tree {
        public VarDef var;
        public Tree expr, body;
        public ForeachLoop(VarDef var, Tree expr, Tree body) { super(FOREACHLOOP); this.var = var; this.expr = expr; this.body = body; }
        public void accept(TreeScanner v) { v.visitForeachLoop(this); }
    }

    public static class Labelled extends Tree {
        public Name label;
        public Tree body;
        public Labelled(Name label, Tree body) { super(LABELLED); this.label = label; this.body = body; }
        public void accept(TreeScanner v) { v.visitLabelled(this); }
    }

    public static class Switch extends Tree {
        public Tree selector;
        public List cases;
        public Switch(Tree selector, List cases) { super(SWITCH); this.selector = selector; this.cases = cases; }
        public void accept(TreeScanner v) { v.visitSwitch(this); }
    }

    public static class Case extends Tree {
        public Tree pat;
        public List stats;
        public Case(Tree pat, List stats) { super(CASE); this.pat = pat; this.stats = stats; }
        public void accept(TreeScanner v) { v.visitCase(this); }
    }

    public static class Synchronized extends Tree {
        public Tree lock, body;
        public Synchronized(Tree lock, Tree body) { super(SYNCHRONIZED); this.lock = lock; this.body = body; }
        public void accept(TreeScanner v) { v.visitSynchronized(this); }
    }

    public static class Try extends Tree {
        public Tree body;
        public List catchers;
        public Tree finalizer;
        public Try(Tree body, List catchers, Tree finalizer) { super(TRY); this.body = body; this.catchers = catchers; this.finalizer = finalizer; }
        public void accept(TreeScanner v) { v.visitTry(this); }
    }

    public static class Catch extends Tree {
        public VarDef param;
        public Tree body;
        public Catch(VarDef param, Tree body) { super(CATCH); this.param = param; this.body = body; }
        public void accept(TreeScanner v) { v.visitCatch(this); }
    }

    public static class Conditional extends Tree {
        public Tree cond, truepart, falsepart;
        public Conditional(Tree cond, Tree truepart, Tree falsepart) {
            super(CONDEXPR); this.cond = cond; this.truepart = truepart; this.falsepart = falsepart;
        }
        public void accept(TreeScanner v) { v.visitConditional(this); }
    }

    public static class If extends Tree {
        public Tree cond, thenpart, elsepart;
        public If(Tree cond, Tree thenpart, Tree elsepart) { super(IF); this.cond = cond; this.thenpart = thenpart; this.elsepart = elsepart; }
        public void accept(TreeScanner v) { v.visitIf(this); }
    }

    public static class Exec extends Tree {
        public Tree expr;
        public Exec(Tree expr) { super(EXEC); this.expr = expr; }
        public void accept(TreeScanner v) { v.visitExec(this); }
    }

    public static class Break extends Tree {
        public Name label;
        public Break(Name label) { super(BREAK); this.label = label; }
        public void accept(TreeScanner v) { v.visitBreak(this); }
    }

    public static class Continue extends Tree {
        public Name label;
        public Continue(Name label) { super(CONTINUE); this.label = label; }
        public void accept(TreeScanner v) { v.visitContinue(this); }
    }

    public static class Return extends Tree {
        public Tree expr;
        public Return(Tree expr) { super(RETURN); this.expr = expr; }
        public void accept(TreeScanner v) { v.visitReturn(this); }
    }

    public static class Throw extends Tree {
        public Tree expr;
        public Throw(Tree expr) { super(THROW); this.expr = expr; }
        public void accept(TreeScanner v) { v.visitThrow(this); }
    }

    public static class Assert extends Tree {
        public Tree cond, detail;
        public Assert(Tree cond, Tree detail) { super(ASSERT); this.cond = cond; this.detail = detail; }
        public void accept(TreeScanner v) { v.visitAssert(this); }
    }

    public static class Apply extends Tree {
        public Tree meth;
        public List args;
        public Apply(Tree meth, List args) { super(APPLY); this.meth = meth; this.args = args; }
        public void accept(TreeScanner v) { v.visitApply(this); }
    }

    public static class NewClass extends Tree {
        public Tree encl, clazz;
        public List args;
        public ClassDef def;
        public NewClass(Tree encl, Tree clazz, List args, ClassDef def) {
            super(NEWCLASS); this.encl = encl; this.clazz = clazz; this.args = args; this.def = def;
        }
        public void accept(TreeScanner v) { v.visitNewClass(this); }
    }

    public static class NewArray extends Tree {
        public Tree elemtype;
        public List dims, elems;
        public NewArray(Tree elemtype, List dims, List elems) { super(NEWARRAY); this.elemtype = elemtype; this.dims = dims; this.elems = elems; }
        public void accept(TreeScanner v) { v.visitNewArray(this); }
    }

    public static class Parens extends Tree {
        public Tree expr;
        public Parens(Tree expr) { super(PARENS); this.expr = expr; }
        public void accept(TreeScanner v) { v.visitParens(this); }
    }

    public static class Assign extends Tree {
        public Tree lhs, rhs;
        public Assign(Tree lhs, Tree rhs) { super(ASSIGN); this.lhs = lhs; this.rhs = rhs; }
        public void accept(TreeScanner v) { v.visitAssign(this); }
    }

    public static class Assignop extends Tree {
        public Tree lhs, rhs;
        public Symbol operator;
        public Assignop(int tag, Tree lhs, Tree rhs) { super(tag); this.lhs = lhs; this.rhs = rhs; }
        public void accept(TreeScanner v) { v.visitAssignop(this); }
    }

    public static class Unary extends Tree {
        public Tree arg;
        public Symbol operator;
        public Unary(int tag, Tree arg) { super(tag); this.arg = arg; }
        public void accept(TreeScanner v) { v.visitUnary(this); }
    }

    public static class Binary extends Tree {
        public Tree lhs, rhs;
        public Symbol operator;
        public Binary(int tag, Tree lhs, Tree rhs) { super(tag); this.lhs = lhs; this.rhs = rhs; }
        public void accept(TreeScanner v) { v.visitBinary(this); }
    }

    public static class TypeCast extends Tree {
        public Tree clazz, expr;
        public TypeCast(Tree clazz, Tree expr) { super(TYPECAST); this.clazz = clazz; this.expr = expr; }
        public void accept(TreeScanner v) { v.visitTypeCast(this); }
    }

    public static class TypeTest extends Tree {
        public Tree expr, clazz;
        public TypeTest(Tree expr, Tree clazz) { super(TYPETEST); this.expr = expr; this.clazz = clazz; }
        public void accept(TreeScanner v) { v.visitTypeTest(this); }
    }

    public static class Indexed extends Tree {
        public Tree indexed, index;
        public Indexed(Tree indexed, Tree index) { super(INDEXED); this.indexed = indexed; this.index = index; }
        public void accept(TreeScanner v) { v.visitIndexed(this); }
    }

    public static class Select extends Tree {
        public Tree selected;
        public Name name;
        public Symbol sym;
        public Select(Tree selected, Name name) { super(SELECT); this.selected = selected; this.name = name; }
        public void accept(TreeScanner v) { v.visitSelect(this); }
    }

    public static class Ident extends Tree {
        public Name name;
        public Symbol sym;
        public Ident(Name name) { super(IDENT); this.name = name; }
        public void accept(TreeScanner v) { v.visitIdent(this); }
    }

    /** A literal: typetag 2 char (a Character), 4 int, 5 long, 6 float, 7 double, 10 String, 17 null. */
    public static class Literal extends Tree {
        public int typetag;
        public Object value;
        public Literal(int typetag, Object value) { super(LITERAL); this.typetag = typetag; this.value = value; }
        public void accept(TreeScanner v) { v.visitLiteral(this); }
    }

    /** A primitive type or void: typetag 1 byte ... 8 boolean, 9 void. */
    public static class TypeIdent extends Tree {
        public int typetag;
        public TypeIdent(int typetag) { super(TYPEIDENT); this.typetag = typetag; }
        public void accept(TreeScanner v) { v.visitTypeIdent(this); }
    }

    public static class TypeArray extends Tree {
        public Tree elemtype;
        public TypeArray(Tree elemtype) { super(TYPEARRAY); this.elemtype = elemtype; }
        public void accept(TreeScanner v) { v.visitTypeArray(this); }
    }

    /** The generic trees below are never made from Java 1.4 source. */
    public static class TypeApply extends Tree {
        public Tree clazz;
        public List arguments;
        public TypeApply(Tree clazz, List arguments) { super(TYPEAPPLY); this.clazz = clazz; this.arguments = arguments; }
        public void accept(TreeScanner v) { v.visitTypeApply(this); }
    }

    public static class TypeParameter extends Tree {
        public Name name;
        public List bounds;
        public TypeParameter(Name name, List bounds) { super(TYPEPARAMETER); this.name = name; this.bounds = bounds; }
        public void accept(TreeScanner v) { v.visitTypeParameter(this); }
    }

    public static class TypeArgument extends Tree {
        public Tree inner;
        public TypeArgument(Tree inner) { super(TYPEARGUMENT); this.inner = inner; }
        public void accept(TreeScanner v) { v.visitTypeArgument(this); }
    }

    public static class Annotation extends Tree {
        public Tree annotationType;
        public List args;
        public Annotation(Tree annotationType, List args) { super(ANNOTATION); this.annotationType = annotationType; this.args = args; }
        public void accept(TreeScanner v) { v.visitAnnotation(this); }
    }

    public static class Erroneous extends Tree {
        public Erroneous() { super(ERRONEOUS); }
        public void accept(TreeScanner v) { v.visitErroneous(this); }
    }
}
