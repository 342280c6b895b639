/*
 * Wraps javac expression trees in editable nodes that can be changed, written back out as Java
 * source and, for some kinds, evaluated into a live value. The static newInstance factories pick a
 * subclass either from a parsed tree's tag or from a bare kind code, and each subclass builds its
 * child expressions through the same factory with itself as parent. Setters replace a child by
 * disposing the old one and calling setDirty, which clears the cached value on this node and on
 * every Expression above it before handing off to JavaNode. The cache in value is filled lazily by
 * getValue through calcValue, often with reflection, and stays null when evaluation fails. writeTo
 * on each subclass writes its comment and whitespace first, then its children and tokens in source
 * order.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.Convert;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.openide.util.Trace;

public abstract class Expression extends JavaNode {
    public static final Expression[] EMPTY_ARRAY = {};

    /**
     * These kind codes equal the tag numbers of the javac trees, so one constant serves as the
     * switch label on a parsed tree's tag, as the kind passed to newInstance(JavaNode, int), and
     * as the operator code passed to operatorName.
     */
    public static final int VARDEF = 5;
    public static final int ASSIGN = 30;
    public static final int BITOR_ASG = 74;
    public static final int BITXOR_ASG = 75;
    public static final int BITAND_ASG = 76;
    public static final int SL_ASG = 83;
    public static final int SR_ASG = 84;
    public static final int USR_ASG = 85;
    public static final int PLUS_ASG = 86;
    public static final int MINUS_ASG = 87;
    public static final int MUL_ASG = 88;
    public static final int DIV_ASG = 89;
    public static final int MOD_ASG = 90;
    public static final int APPLY = 26;
    public static final int LITERAL = 36;
    public static final int NEWCLASS = 27;
    public static final int NEWARRAY = 28;
    public static final int PARENS = 29;
    public static final int POS = 46;
    public static final int NEG = 47;
    public static final int NOT = 48;
    public static final int COMPL = 49;
    public static final int PREINC = 50;
    public static final int PREDEC = 51;
    public static final int POSTINC = 52;
    public static final int POSTDEC = 53;
    public static final int OR = 55;
    public static final int AND = 56;
    public static final int BITOR = 57;
    public static final int BITXOR = 58;
    public static final int BITAND = 59;
    public static final int EQ = 60;
    public static final int NE = 61;
    public static final int LT = 62;
    public static final int GT = 63;
    public static final int LE = 64;
    public static final int GE = 65;
    public static final int SL = 66;
    public static final int SR = 67;
    public static final int USR = 68;
    public static final int PLUS = 69;
    public static final int MINUS = 70;
    public static final int MUL = 71;
    public static final int DIV = 72;
    public static final int MOD = 73;
    public static final int CONDEXPR = 18;
    public static final int TYPECAST = 31;
    public static final int TYPETEST = 32;
    public static final int INDEXED = 33;
    public static final int SELECT = 34;
    public static final int IDENT = 35;
    public static final int TYPEIDENT = 37;
    public static final int TYPEARRAY = 38;

    /**
     * Checks the first character with isJavaIdentifierStart and each later one with
     * isJavaIdentifierPart, also letting '.' through, so dotted names pass: "java.util.List" gives
     * true, "9x" and "" give false, and "a." also gives true because each character is tested on
     * its own.
     */
    public static boolean isValidJavaIdent(String id) {
        if (id.length() < 1 || !Character.isJavaIdentifierStart(id.charAt(0)))
            return false;
        for (int i = 1; i < id.length(); i++) {
            char c = id.charAt(i);
            if (!Character.isJavaIdentifierPart(c) && c != '.')
                return false;
        }
        return true;
    }

    /**
     * Maps a parsed tree to the wrapper for its tag, with this call's parent as the new node's
     * parent. A null tree and any tag not listed give null, so a child field filled from here can
     * be null. SELECT, TYPEIDENT and TYPEARRAY trees all become Identifier, and the compound
     * assignment, unary and binary tags share one class per group, which keeps the tag in its op
     * field.
     */
    public static Expression newInstance(JavaNode parent, Tree expr) {
        if (expr == null)
            return null;
        switch (expr.tag) {
        case 45: // erroneous tree
            return new Erroneous(parent, expr);
        case VARDEF:
            return new Variable(parent, (Tree.VarDef) expr);
        case APPLY:
            return new Apply(parent, (Tree.Apply) expr);
        case NEWCLASS:
            return new NewClass(parent, (Tree.NewClass) expr);
        case NEWARRAY:
            return new NewArray(parent, (Tree.NewArray) expr);
        case PARENS:
            return new Parens(parent, (Tree.Parens)expr);
        case ASSIGN:
            return new Assign(parent, (Tree.Assign) expr);
        case TYPECAST:
            return new TypeCast(parent, (Tree.TypeCast) expr);
        case TYPETEST:
            return new TypeTest(parent, (Tree.TypeTest) expr);
        case INDEXED:
            return new Indexed(parent, (Tree.Indexed)expr);
        case SELECT:
            return new Identifier(parent, expr);
        case IDENT:
            // An identifier spelled true or false is wrapped as a boolean Literal and not as a
            // name, so getValue on it gives Boolean.TRUE or Boolean.FALSE.
            String key = ((Tree.Ident)expr).name.toString();
            if (key.equals("true") || key.equals("false"))
                return new Literal(parent, (Tree.Ident)expr);
            return new Identifier(parent, expr);
        case TYPEIDENT:
            return new Identifier(parent, expr);
        case TYPEARRAY:
            return new Identifier(parent, expr);
        case LITERAL:
            return new Literal(parent, (Tree.Literal)expr);
        case PLUS_ASG:
        case BITOR_ASG:
        case BITXOR_ASG:
        case BITAND_ASG:
        case SL_ASG:
        case SR_ASG:
        case USR_ASG:
        case MINUS_ASG:
        case MUL_ASG:
        case DIV_ASG:
        case MOD_ASG:
            return new Assignop(parent, (Tree.Assignop)expr);
        case POS:
        case NEG:
        case NOT:
        case COMPL:
        case PREINC:
        case PREDEC:
        case POSTINC:
        case POSTDEC:
            return new Unary(parent, (Tree.Unary)expr);
        case OR:
        case AND:
        case BITOR:
        case BITXOR:
        case BITAND:
        case EQ:
        case NE:
        case LT:
        case GT:
        case LE:
        case GE:
        case SL:
        case SR:
        case USR:
        case PLUS:
        case MINUS:
        case MUL:
        case DIV:
        case MOD:
            return new Binary(parent, (Tree.Binary)expr);
        case CONDEXPR:
            return new Conditional(parent, (Tree.Conditional)expr);
        default:
            return null;
        }
    }
    
    /**
     * Builds an empty node of the given kind for code that is about to create source. Its child
     * fields stay unset until the setters fill them. Only the listed kinds are covered: NEWARRAY,
     * PARENS, the unary tags, the compound assignment tags and the erroneous tag all return null,
     * and Unary and Parens have no empty constructor.
     */
    public static Expression newInstance(JavaNode parent, int kind) {
        switch (kind) {
        case VARDEF:
            return new Variable(parent);
        case APPLY:
            return new Apply(parent);
        case IDENT:
        case SELECT:
        case TYPEIDENT:
        case TYPEARRAY:
            return new Identifier(parent, kind);
        case LITERAL:
            return new Literal(parent);
        case PLUS:
        case MINUS:
        case MUL:
        case DIV:
        case MOD:
        case OR:
        case AND:
        case BITOR:
        case BITAND:
        case BITXOR:
        case EQ:
        case NE:
        case LT:
        case GT:
        case LE:
        case GE:
        case SL:
        case SR:
        case USR:
            return new Binary(parent, kind);
        case TYPECAST:
            return new TypeCast(parent);
        case TYPETEST:
            return new TypeTest(parent);
        case ASSIGN:
            return new Assign(parent);
        case NEWCLASS:
            return new NewClass(parent);
        case CONDEXPR:
            return new Conditional(parent);
        case INDEXED:
            return new Indexed(parent);
        default:
            return null;
        }
    }
    
    /**
     * The returned UnparsedLiteral writes src exactly as given. With a null src it falls back to
     * the text that Literal builds from value.
     */
    public static Expression newInstance(JavaNode parent, Object value, String src) {
        return new UnparsedLiteral(parent, value, src);
    }
    
    /**
     * Cache for getValue. Null means either not computed yet or not computable, so getValue runs
     * calcValue again on every call while it stays null.
     */
    Object value;

    protected Expression(JavaNode parent, Tree expr) {
        super(parent, expr);
    }
    
    /**
     * A node built without a tree gets prewhite from LineColumn.make(0,1), the same value addArg
     * gives to every argument after the first. Subclasses such as Apply overwrite it.
     */
    protected Expression(JavaNode parent) {
        super(parent);
        prewhite = LineColumn.make(0,1);
    }
    
    /**
     * Fills the cache on first use. A failing calcValue leaves value null, and the next call tries
     * again.
     */
    public Object getValue() {
        if (value == null)
            calcValue();
        return value;
    }

    /**
     * The default does nothing, so kinds that do not override it, such as Erroneous, always report
     * a null value.
     */
    protected void calcValue() {
    }
    
    /**
     * Gives the runtime class of the value, so a computed int shows up as Integer.class. Literal
     * overrides this to return primitive types, and Apply.calcValue depends on that when it looks
     * up a method signature.
     */
    public Class getValueType() {
        if (value == null)
            calcValue();
        return value != null ? value.getClass() : null;
    }

    /**
     * Clears this node's cache first, then walks up. Each Expression ancestor clears its own cache
     * in turn, and only the outermost expression, whose parent is not an Expression, reaches
     * JavaNode's setDirty. value must be assigned after this call, because this call sets it to
     * null.
     */
    protected void setDirty() {
        value = null;
        if (parent instanceof Expression)
            parent.setDirty();
        else
            super.setDirty();
    }

    /**
     * Writes the node's leading part through JavaNode's writeTo and then the node wrapped in
     * parentheses. When prewhite has column 0, one space is written so that "(" does not touch the
     * token before it.
     */
    void writeParenthesizedTo(Writer w) throws IOException {
        super.writeTo(w);
        if (LineColumn.column(prewhite) == 0)
            w.write(" ");
        w.write("(");
        writeTo(w);
        w.write(")");
    }

    /**
     * Gives the source text for an operator code. PREINC and POSTINC both give "++", and PREDEC
     * and POSTDEC both give "--", so the calling node decides which side of its operand the text
     * goes on. Any code not listed gives "<BadOp>", so Assignop must store a plain binary code
     * here.
     */
    static String operatorName(int code) {
        switch (code) {
        case POS:
            return "+";
        case NEG:
            return "-";
        case NOT:
            return "!";
        case COMPL:
            return "~";
        case PREINC:
            return "++";
        case PREDEC:
            return "--";
        case POSTINC:
            return "++";
        case POSTDEC:
            return "--";
        case 54: // null check
            return "<*nullchk*>";
        case OR:
            return "||";
        case AND:
            return "&&";
        case BITOR:
            return "|";
        case BITXOR:
            return "^";
        case BITAND:
            return "&";
        case EQ:
            return "==";
        case NE:
            return "!=";
        case LT:
            return "<";
        case GT:
            return ">";
        case LE:
            return "<=";
        case GE:
            return ">=";
        case SL:
            return "<<";
        case SR:
            return ">>";
        case USR:
            return ">>>";
        case PLUS:
            return "+";
        case MINUS:
            return "-";
        case MUL:
            return "*";
        case DIV:
            return "/";
        case MOD:
            return "%";
        default:
            return "<BadOp>";
        }
    }

    /**
     * An array access written as indexed[index]. The setters let the array expression and the
     * index be replaced separately.
     */
    public static class Indexed extends Expression {
        Expression indexed;
        Expression index;
        
        Indexed(JavaNode parent, Tree.Indexed expr) {
            super(parent, expr);
            indexed = Expression.newInstance(this, expr.indexed);
            index = Expression.newInstance(this, expr.index);
        }
        
        Indexed(JavaNode parent) {
            super(parent);
        }
        
        /**
         * Writes the comment and runs checkStop, then the array expression, the bracketed index
         * and the closing bracket. Both children must be set before this is called.
         */
        public void writeTo(Writer w) throws IOException {
            writeCommentTo(w);
            checkStop();
            indexed.writeTo(w);
            w.write("[");
            index.writeTo(w);
            w.write("]");
        }

        public Expression getExpression() {
            return indexed;
        }
        
        public Expression setExpression(Expression expression) {
            setDirty();
            if (indexed != null)
                indexed.dispose();
            indexed = expression;
            return indexed;
        }
        
        public Expression setExpression(int kind) {
            return setExpression(newInstance(this, kind));
        }
        
        public Expression getIndex() {
            return index;
        }
        
        public Expression setIndex(Expression expression) {
            setDirty();
            if (index != null)
                index.dispose();
            index = expression;
            return index;
        }

        public Expression setIndex(int kind) {
            return setIndex(newInstance(this, kind));
        }
        
        /**
         * Overrides nothing useful, so getValue on an array access always returns null.
         */
        protected void calcValue() {
            // do nothing
        }
    }

    /**
     * An instanceof test. It extends Infix so that the comment and whitespace found at the tree's
     * pos can be written just before the keyword.
     */
    public static class TypeTest extends Infix {
        Expression expr;
        Identifier clazz;

        /**
         * gather runs after the tested expression is built and before the type is built, in the
         * same order as the source text: expression, keyword, type.
         */
        TypeTest(JavaNode parent, Tree.TypeTest expr) {
            super(parent, expr);
            this.expr = Expression.newInstance(this, expr.expr);
            gather(expr);
            this.clazz = new Identifier(this, expr.clazz);
        }
        
        TypeTest(JavaNode parent) {
            super(parent);
        }
        
        /**
         * prewhite, which gather took from the tree's pos, goes between the operand and
         * "instanceof". The type is written only when it is set.
         */
        public void writeTo(Writer w) throws IOException {
            writeCommentTo(w);
            checkStop();
            expr.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write("instanceof");
            if (clazz != null)
                clazz.writeTo(w);
        }

        public Expression getExpression() {
            return expr;
        }
        
        public Expression setExpression(Expression expression) {
            setDirty();
            if (expr != null)
                expr.dispose();
            expr = expression;
            return expr;
        }
        
        public Expression setExpression(int kind) {
            return setExpression(newInstance(this, kind));
        }
        
        public Identifier getClazz() {
            return clazz;
        }
        
        public Identifier setClazz(Identifier id) {
            setDirty();
            if (clazz != null)
                clazz.dispose();
            clazz = id;
            return clazz;
        }
        
        public Identifier setClazz(String typeName) {
            return setClazz(new Identifier(this, typeName, IDENT));
        }
        
        /**
         * Loads the type by name with Class.forName and checks whether the operand's value is an
         * instance of it. A type that cannot be loaded, such as a primitive name, or an operand
         * without a value, ends in the catch block and leaves value null.
         */
        protected void calcValue() {
            try {
                Object exprValue = expr.getValue();
                Class clazzClass = Class.forName(clazz.getFullname());
                value = clazzClass.isInstance(exprValue) ? Boolean.TRUE : Boolean.FALSE;
            }
            catch (Exception cnfex) {
                // value stays unset
            }
        }
        
        /**
         * Always boolean, even when no value could be computed.
         */
        public Class getValueType() {
            return Boolean.TYPE;
        }
    }

    /**
     * A cast written as "(" type ")" followed by the operand. The type is written with writeTypeTo
     * and not with the usual writeTo.
     */
    public static class TypeCast extends Expression {
        Identifier clazz;
        Expression expr;
        TypeCast(JavaNode parent, Tree.TypeCast expr) {
            super(parent, expr);
            this.clazz = new Identifier(this, expr.clazz);
            this.expr = Expression.newInstance(this, expr.expr);
        }

        TypeCast(JavaNode parent) {
            super(parent);
        }

        public void writeTo(Writer w) throws IOException {
            super.writeTo(w);
            w.write("(");
            clazz.writeTypeTo(w);
            w.write(")");
            if (expr != null)
                expr.writeTo(w);
        }

        /**
         * Passes the operand's value through unchanged, with no conversion to the cast type.
         */
        protected void calcValue() {
            value = expr.getValue();
        }
        
        public Expression getExpression() {
            return expr;
        }
        
        public Expression setExpression(Expression expression) {
            setDirty();
            if (expr != null)
                expr.dispose();
            expr = expression;
            return expr;
        }
        
        public Expression setExpression(int kind) {
            return setExpression(newInstance(this, kind));
        }
        
        public Identifier getClazz() {
            return clazz;
        }
        
        /**
         * prewhite is reset to 0 so that the type is written directly after "(".
         */
        public Identifier setClazz(Identifier id) {
            setDirty();
            if (clazz != null)
                clazz.dispose();
            clazz = id;
            clazz.prewhite = 0;
            return clazz;
        }
        
        public Identifier setClazz(String typeName) {
            return setClazz(new Identifier(this, typeName, IDENT));
        }
        
        /**
         * Resolves the cast type by name each time it is called. Primitive names such as "int"
         * make Class.forName throw, so they give null.
         */
        public Class getValueType() {
            try {
                return Class.forName(clazz.getFullname());
            }
            catch (Exception cnfex) {
                return null;
            }
        }
    }

    /**
     * A ternary expression. gather takes the comment and whitespace at the tree's pos, which
     * writeTo places just before "?".
     */
    public static class Conditional extends Infix {
        Expression cond;
        Expression truepart;
        Expression falsepart;
        /**
         * The condition is built first, then gather runs, then the two branches, in the same order
         * as the source text.
         */
        Conditional(JavaNode parent, Tree.Conditional expr) {
            super(parent, expr);
            this.cond = Expression.newInstance(this, expr.cond);
            gather(expr);
            this.truepart = Expression.newInstance(this, expr.truepart);
            this.falsepart = Expression.newInstance(this, expr.falsepart);
        }

        Conditional(JavaNode parent) {
            super(parent);
        }

        /**
         * The " :" separator is always written with one space in front of it. Any whitespace that
         * was around the colon in the parsed source is not kept.
         */
        public void writeTo(Writer w) throws IOException {
            writeCommentTo(w);
            checkStop();
            cond.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write("?");
            truepart.writeTo(w);
            w.write(" :");
            falsepart.writeTo(w);
        }

        public Expression getCondition() {
            return cond;
        }
        
        public Expression setCondition(Expression expression) {
            setDirty();
            if (cond != null)
                cond.dispose();
            cond = expression;
            return cond;
        }
        
        public Expression setCondition(int kind) {
            return setCondition(newInstance(this, kind));
        }
        
        public Expression getTruePart() {
            return truepart;
        }
        
        public Expression setTruePart(Expression expression) {
            setDirty();
            if (truepart != null)
                truepart.dispose();
            truepart = expression;
            return truepart;
        }
        
        public Expression setTruePart(int kind) {
            return setTruePart(newInstance(this, kind));
        }
        
        public Expression getFalsePart() {
            return falsepart;
        }
        
        public Expression setFalsePart(Expression expression) {
            setDirty();
            if (falsepart != null)
                falsepart.dispose();
            falsepart = expression;
            return falsepart;
        }
        
        public Expression setFalsePart(int kind) {
            return setFalsePart(newInstance(this, kind));
        }
        
        /**
         * Not evaluated, so getValue on a conditional always returns null.
         */
        protected void calcValue() {
            // do nothing for now
        }
    }

    /**
     * A binary operation. op holds one of the binary tag constants, and operatorName turns it into
     * text. The comment and whitespace before the operator come from gather.
     */
    public static class Binary extends Infix {
        Expression lhs;
        Expression rhs;
        int op;

        /**
         * op is copied from the tree's tag, which the factory only sends here for the binary tags,
         * for example PLUS (69) giving "+".
         */
        Binary(JavaNode parent, Tree.Binary expr) {
            super(parent, expr);
            this.lhs = Expression.newInstance(this, expr.lhs);
            gather(expr);
            this.op = expr.tag;
            this.rhs = Expression.newInstance(this, expr.rhs);
        }

        /**
         * op is taken as given. A code that operatorName does not know is written as "<BadOp>".
         */
        Binary(JavaNode parent, int op) {
            super(parent);
            this.op = op;
        }

        /**
         * lhs must be set. A missing rhs is skipped, so a half-built node writes as "a +".
         */
        public void writeTo(Writer w) throws IOException {
            writeCommentTo(w);
            checkStop();
            lhs.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write(operatorName(op));
            if (rhs != null)
                rhs.writeTo(w);
        }

        public Expression setLHS(Expression expression) {
            setDirty();
            if (lhs != null)
                lhs.dispose();
            lhs = expression;
            return lhs;
        }
        
        public Expression setLHS(String typeName) {
            return setLHS(new Identifier(this, typeName, IDENT));
        }
        
        public Expression setLHS(int kind) {
            return setLHS(newInstance(this, kind));
        }
        
        public Expression setRHS(Expression expression) {
            setDirty();
            if (rhs != null)
                rhs.dispose();
            rhs = expression;
            return rhs;
        }
        
        public Expression setRHS(String typeName) {
            return setRHS(new Identifier(this, typeName, IDENT));
        }
        
        public Expression setRHS(int kind) {
            return setRHS(newInstance(this, kind));
        }
        
        /**
         * Not evaluated, so getValue on a binary expression always returns null.
         */
        protected void calcValue() {
            // do nothing for now

        }
    }

    /**
     * A prefix or postfix operation. The tag constants put prefix kinds at or below PREDEC (POS 46
     * to PREDEC 51) and postfix kinds above it (POSTINC 52, POSTDEC 53), and this class uses that
     * one comparison to tell them apart.
     */
    public static class Unary extends Infix {
        Expression arg;
        int op;

        /**
         * Only postfix operators call gather, because their operator comes after the argument. A
         * prefix operator's text starts the expression, and startingIndex gives its position.
         */
        Unary(JavaNode parent, Tree.Unary expr) {
            super(parent, expr);
            this.arg = Expression.newInstance(this, expr.arg);
            this.op = expr.tag;
            if (this.op > PREDEC)
                gather(expr);
        }

        protected int startingIndex(Tree expr) {
            // Prefix operators start the expression, so the operator position is the starting index.
            // Postfix ones return -1 like other Infix nodes, because their text starts at the
            // argument and not at the operator.
            int offset = ((Tree.Unary)expr).tag <= PREDEC ? expr.pos : -1;
            return offset;
        }
        
        /**
         * For -x the whitespace and "-" come first and then the argument. For x++ the argument
         * comes first, then whitespace and "++". Unlike the other kinds, this method does not call
         * checkStop.
         */
        public void writeTo(Writer w) throws IOException {
            writeCommentTo(w);
            if (op <= PREDEC) {
                writeWhiteTo(w, prewhite);
                w.write(operatorName(op));
                arg.writeTo(w);
            }
            else {
                arg.writeTo(w);
                writeWhiteTo(w, prewhite);
                w.write(operatorName(op));
            }
        }

        public Expression getExpression() {
            return arg;
        }
        
        public Expression setExpression(Expression expression) {
            setDirty();
            if (arg != null)
                arg.dispose();
            arg = expression;
            return arg;
        }
        
        public Expression setExpression(int kind) {
            return setExpression(newInstance(this, kind));
        }
        
        /**
         * Not evaluated, so getValue on a unary expression always returns null.
         */
        protected void calcValue() {
            // do nothing for now

        }
    }

    /**
     * A parenthesized expression from parsed source. It has no empty constructor, so
     * newInstance(JavaNode, int) cannot create one.
     */
    public static class Parens extends Expression {
        Expression expr;

        Parens(JavaNode parent, Tree.Parens expr) {
            super(parent, expr);
            this.expr = newInstance(this, expr.expr);
        }

        public void writeTo(Writer w) throws IOException {
            super.writeTo(w);
            w.write("(");
            expr.writeTo(w);
            w.write(")");
        }

        /**
         * Overridden so that asking a parenthesized node to parenthesize itself does not write a
         * second pair, as in "((x))".
         */
        void writeParenthesizedTo(Writer w) throws IOException {
            // Don't add parens since they are already there.
            this.writeTo(w);
        }

        public Expression getExpression() {
            return expr;
        }
        
        public Expression setExpression(Expression expression) {
            setDirty();
            if (expr != null)
                expr.dispose();
            expr = expression;
            return expr;
        }
        
        public Expression setExpression(int kind) {
            return setExpression(newInstance(this, kind));
        }
        
        /**
         * The value of "(e)" is the value of e.
         */
        protected void calcValue() {
            value = expr.getValue();
        }
    }

    /**
     * A plain assignment. The protected four-argument constructor lets Assignop reuse the same
     * lhs, gather, rhs order for compound assignments, whose tree class is different.
     */
    public static class Assign extends Infix {
        Expression lhs;
        Expression rhs;
        protected Assign(JavaNode parent, Tree expr, Tree lhs, Tree rhs) {
            super(parent, expr);
            this.lhs = Expression.newInstance(this, lhs);
            gather(expr);
            this.rhs = Expression.newInstance(this, rhs);
        }

        Assign(JavaNode parent, Tree.Assign expr) {
            this(parent, expr, expr.lhs, expr.rhs);
        }

        Assign(JavaNode parent) {
            super(parent);
        }

        /**
         * The comment and checkStop come first, then lhs, the gathered whitespace and "=". rhs is
         * written only when it is set.
         */
        public void writeTo(Writer w) throws IOException {
            writeCommentTo(w);
            checkStop();
            lhs.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write("=");
            if (rhs != null)
                rhs.writeTo(w);
        }

        /**
         * The new target gets prewhite 0, so it is written with no whitespace of its own ahead of
         * the gathered whitespace before "=".
         */
        public Expression setLHS(Expression expression) {
            setDirty();
            if (lhs != null)
                lhs.dispose();
            lhs = expression;
            lhs.prewhite = 0;
            return lhs;
        }
        
        public Expression setLHS(String typeName) {
            return setLHS(new Identifier(this, typeName, IDENT));
        }
        
        public Expression setLHS(int kind) {
            return setLHS(newInstance(this, kind));
        }
        
        public Expression setRHS(Expression expression) {
            setDirty();
            if (rhs != null)
                rhs.dispose();
            rhs = expression;
            return rhs;
        }
        
        public Expression setRHS(String typeName) {
            return setRHS(new Identifier(this, typeName, IDENT));
        }
        
        public Expression setRHS(int kind) {
            return setRHS(newInstance(this, kind));
        }

        /**
         * An assignment expression's value is the value being assigned, so it is taken from rhs.
         */
        protected void calcValue() {
            value = rhs.getValue();
        }
    }

    /**
     * A compound assignment such as "x += 2". op stores the plain binary code, and writeTo appends
     * "=" to that operator's text.
     */
    public static class Assignop extends Assign {
        int op;

        Assignop(JavaNode parent, Tree.Assignop expr) {
            super(parent, expr, expr.lhs, expr.rhs);
            // Each compound assignment tag is 17 above its binary operator: PLUS_ASG 86 - 17 = 69
            // = PLUS, and SL_ASG 83 - 17 = 66 = SL, so operatorName gives "+" and "<<".
            op = expr.tag - 17; // have to line up with operatorName()
        }

        public void writeTo(Writer w) throws IOException {
            writeCommentTo(w);
            checkStop();
            lhs.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write(operatorName(op)+"=");
            if (rhs != null)
                rhs.writeTo(w);
        }

        public int getOp() {
            return op;
        }

        /**
         * Expects a plain binary code such as PLUS, not PLUS_ASG. Passing PLUS_ASG would be
         * written as "<BadOp>=".
         */
        public void setOp(int op) {
            setDirty();
            this.op = op;
        }

        /**
         * Overrides Assign so that the value is not taken from rhs alone, since "x += 2" is not
         * worth 2. getValue therefore returns null for compound assignments.
         */
        protected void calcValue() {
            // do nothing for now

        }
    }

    /**
     * Base for nodes whose operator is in the middle of their text. startingIndex returns -1
     * instead of a position, and gather reads the comment and whitespace that belong in front of
     * the operator.
     */
    static class Infix extends Expression {
        protected Infix(JavaNode parent, Tree expr) {
            super(parent, expr);
        }

        protected int startingIndex(Tree expr) {
            return -1;
        }

        /**
         * Uses the tree's pos as the place to look for the comment and leading whitespace.
         * Subclasses call this between building their children, then write prewhite right before
         * their operator token.
         */
        protected void gather(Tree expr) {
            int offset = expr.pos;
            comment = gatherComment(offset);
            prewhite = gatherPreWhite(offset);
        }

        protected Infix(JavaNode parent) {
            super(parent);
        }
    }

    /**
     * A method call. meth is the called expression and args the argument list. calcValue only
     * succeeds for static methods whose class can be loaded, with arguments that can themselves be
     * evaluated.
     */
    public static class Apply extends Expression {
        Expression meth;
        ExpressionList args;

        Apply(JavaNode parent, Tree.Apply expr) {
            super(parent, expr);
            meth = Expression.newInstance(this, expr.meth);
            args = ExpressionList.newInstance(this, expr.args);
        }

        /**
         * The call's text is taken to begin at the left leaf of the method expression, found by
         * TreeUtil.leftLeaf, and not at the tree's own pos.
         */
        protected int startingIndex(Tree expr) {
            return TreeUtil.leftLeaf(((Tree.Apply)expr).meth).pos;
        }

        /**
         * prewhite 0 replaces the base constructor's default, so a new call carries no leading
         * whitespace.
         */
        Apply(JavaNode parent) {
            super(parent);
            prewhite = 0;
        }

        /**
         * A null args list is written as "()".
         */
        public void writeTo(Writer w) throws IOException {
            super.writeTo(w);
            meth.writeTo(w);
            w.write("(");
            if (args != null)
                args.writeTo(w);
            w.write(")");
        }

        public Expression getMethod() {
            return meth;
        }
        
        /**
         * The new method expression gets prewhite 0, so no whitespace is written before the method
         * name.
         */
        public Expression setMethod(Expression expression) {
            setDirty();
            if (meth != null)
                meth.dispose();
            meth = expression;
            meth.prewhite = 0;
            return meth;
        }
        
        public Expression setMethod(String typeName) {
            return setMethod(new Identifier(this, typeName, IDENT));
        }
        
        public Expression setMethod(int kind) {
            return setMethod(newInstance(this, kind));
        }
        
        /**
         * Creates an empty list on first access, so callers never get null. Creating it does not
         * mark the node dirty.
         */
        public ExpressionList getArgs() {
            if (args == null)
                args = new ExpressionList(this);
            return args;
        }
        
        /**
         * Replaces every argument with the single one given, which gets no leading whitespace
         * because it comes right after "(".
         */
        public Expression setArgs(Expression arg) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            else
                args.clearExpressions();
            arg.prewhite = 0;
            args.addExpression(arg);
            return arg;
        }
        
        public Expression setArgs(int kind) {
            return setArgs(newInstance(this, kind));
        }
        
        /**
         * The first argument gets prewhite 0 so it sits right after "(". Each later one gets
         * LineColumn.make(0,1), the spacing that follows the comma.
         */
        public Expression addArg(Expression arg) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            if (args.getExpressionCount() == 0)
                arg.prewhite = 0;
            else
                arg.prewhite = LineColumn.make(0,1);
            args.addExpression(arg);
            return arg;
        }
        
        public Expression addArg(int kind) {
            return addArg(newInstance(this, kind));
        }
        
        /**
         * The node is marked dirty only when the list reports a change, so removing an argument
         * that is not in the list leaves the cache alone.
         */
        public void removeArg(Expression arg) {
            if (args != null) {
                if (args.removeExpression(arg))
                    setDirty();
            }
        }
        
        public void clearArgs() {
            if (args != null) {
                if (args.clearExpressions())
                    setDirty();
            }
        }
        
        /**
         * Splits the full name at the last dot. For "java.lang.Math.max" the class is
         * "java.lang.Math" and the method "max". A name with no dot, or a dot only at index 0,
         * gives tail <= 0 and no value.
         */
        protected void calcValue() {
            try {
                String meth = ((Identifier)this.meth).getFullname();
                int tail = meth.lastIndexOf('.');
                if (tail <= 0)
                    return;
                String clazz = meth.substring(0,tail);
                meth = meth.substring(tail+1);
                int count = args.getExpressionCount();
                Object[] objArgs = new Object[count];
                // This local array of argument types hides the field args, which is why the loop
                // reads arguments through this.args.
                Class[] args = new Class[count];
                for (int i = 0; i < count; i++) {
                    Expression expr = this.args.getExpression(i);
                    objArgs[i] = expr.getValue();
                    // Literals report primitive types, so two int literals make getMethod look for
                    // max(int,int), and reflection then unboxes the Integer values.
                    args[i] = expr.getValueType();
                }
                Class clazzClass = Class.forName(clazz);
                Method staticMethod = clazzClass.getMethod(meth,args);
                // Invoked with a null receiver, so only static methods succeed. Any failure along
                // the way leaves value null: a meth that is not an Identifier, a class or method
                // that is not found, or a null args list.
                value = staticMethod.invoke(null, objArgs);
                assert Trace.trace("insync.java", "E.A.getValue:"+value);
            }
            catch (Exception cnfex) {
                // value stays unset
            }
            
        }
    }

    /**
     * A constant. typetag follows the numbering shown in the case comments below, and value holds
     * the boxed constant. With tag 10, used for class, value is a String or an arbitrary object.
     */
    public static class Literal extends Expression {
        int typetag;
        /**
         * Takes both the tag and the value from the parsed literal, so getValue never needs
         * calcValue for it.
         */
        Literal(JavaNode parent, Tree.Literal expr) {
            super(parent, expr);
            typetag = expr.typetag;
            value = expr.value;
        }

        Literal(JavaNode parent, Tree.Ident expr) {
            super(parent, expr);
            typetag = 8; // boolean
            value = expr.name.toString().equals("true") ? Boolean.TRUE : Boolean.FALSE;
        }

        /**
         * A fresh literal has tag 10 and a null value, so it is written as "null" until setValue
         * is called.
         */
        Literal(JavaNode parent) {
            super(parent);
            this.typetag = 10; // class
        }

        /**
         * Goes through setValue so the tag matches the value's boxed type.
         */
        Literal(JavaNode parent, Object value) {
            this(parent);
            setValue(value);
        }

        public void writeTo(Writer w) throws IOException {
            super.writeTo(w);
            w.write(getValueSource());
        }

        /**
         * Builds Java source text for the value. A char held as a Number is cast first, so Integer
         * 97 gives 'a'. Longs and floats get a suffix, for example 5L and 1.5F. Strings under tag
         * 10 are quoted and escaped with Convert.quote. Every other case, including bytes, shorts,
         * doubles and booleans, uses toString, for example 2.0 or true.
         */
        public String getValueSource() {
            if (value == null)
                return "null";
            switch (typetag) {
            case 2: // char
                if (value instanceof Number)
                    return '\''+com.sun.tools.javac.util.Convert.quote(String.valueOf((char)((Number)value).intValue()))+'\'';
                else if (value instanceof Character)
                    return '\''+com.sun.tools.javac.util.Convert.quote(((Character)value).toString())+'\'';
                else
                    return "<UnknownCharExpression:"+value+">";
            case 5: // long
                return value.toString()+'L';
            case 6: // float
                return value.toString()+'F';
            case 10: // class
                if (value instanceof String)
                    return '"'+com.sun.tools.javac.util.Convert.quote((String)value)+'"';
            }
            return value.toString();
        }

        /**
         * Gives primitive classes for the primitive tags. Byte (1) and short (3) are not listed
         * and give null. Tag 10 gives the runtime class, for example String.class.
         */
        public Class getValueType() {
            if (value == null)
                return null;
            switch (typetag) {
            case 2: // char
                return Character.TYPE;
            case 4: // int
                return Integer.TYPE;
            case 8: // boolean
                return Boolean.TYPE;
            case 6: // float
                return Float.TYPE;
            case 7: // double
                return Double.TYPE;
            case 5: // long
                return Long.TYPE;
            case 10: // class
                return value.getClass();
            default:
                return null;
            }
        }

        /**
         * setDirty is called first because it sets value to null, so the assignment must come
         * after it. The tag follows the boxed type, and null, String and any other object all get
         * tag 10.
         */
        public void setValue(Object object) {
            setDirty();
            value = object;
            if (value instanceof Boolean)
                typetag = 8;
            else if (value instanceof Byte)
                typetag = 1;
            else if (value instanceof Short)
                typetag = 3;
            else if (value instanceof Integer)
                typetag = 4;
            else if (value instanceof Long)
                typetag = 5;
            else if (value instanceof Float)
                typetag = 6;
            else if (value instanceof Double)
                typetag = 7;
            else if (value instanceof Character)
                typetag = 2;
            else
                typetag = 10;
            if (value != null)
                assert Trace.trace("insync.java", "setValue:"+value+" type:"+value.getClass()+" tag:"+typetag);
            else
                assert Trace.trace("insync.java", "setValue: null tag:"+typetag);
        }
    }
    
    /**
     * A literal that keeps the source text it was given, so writeTo reproduces that text exactly
     * until the value is changed.
     */
    public static class UnparsedLiteral extends Literal {
        String source;

        /**
         * The Literal constructor calls the overridden setValue, which sets source to null during
         * construction. The assignment after super then stores the real text.
         */
        UnparsedLiteral(JavaNode parent, Object value, String source) {
            super(parent, value);
            this.source = source;
        }
        
        /**
         * A new value drops the stored text, so the literal is written from the new value from
         * then on.
         */
        public void setValue(Object v) {
            super.setValue(v);
            source = null;
        }
        
        public String getValueSource() {
            return source != null ? source : super.getValueSource();
        }
    }
    
    /**
     * An object creation, optionally qualified by an enclosing instance (encl) and optionally
     * followed by an anonymous class body (def).
     */
    public static class NewClass extends Expression {
        Expression encl;
        Identifier clazz;
        ExpressionList args;
        Clazz def;
        
        /**
         * An anonymous body in the tree is wrapped in a Clazz built with the enclosing class from
         * getContainingClass().
         */
        NewClass(JavaNode parent, Tree.NewClass expr) {
            super(parent, expr);
            encl = Expression.newInstance(this, expr.encl);
            clazz = new Identifier(this, expr.clazz);
            args = ExpressionList.newInstance(this, expr.args);
            if (expr.def != null)
                def = new Clazz(this, expr.def, getContainingClass(), true);
        }

        /**
         * A fresh creation gets prewhite from LineColumn.make(0,1) and an empty argument list, so
         * args is never null for nodes built this way.
         */
        NewClass(JavaNode parent) {
            super(parent);
            prewhite = LineColumn.make(0,1);
            args = new ExpressionList(this);
        }

        /**
         * The order written is the enclosing instance and ".", then "new", the type, the arguments
         * in parentheses and, when present, the anonymous body.
         */
        public void writeTo(Writer w) throws IOException {
            super.writeTo(w);
            if (encl != null) {
                encl.writeTo(w);
                w.write(".");
            }
            w.write("new");
            clazz.writeTypeTo(w);
            w.write("(");
            if (args != null)
                args.writeTo(w);
            w.write(")");
            if (def != null)
                def.writeTo(w);
        }

        public void setClazz(Identifier clazz) {
            setDirty();
            if (this.clazz != null)
                this.clazz.dispose();
            this.clazz = clazz;
        }
        
        public void setClazz(String className) {
            setClazz(new Identifier(this, className, IDENT));
        }
        
        public Expression getClazz() {
            return clazz;
        }
        
        public ExpressionList getArgs() {
            if (args == null)
                args = new ExpressionList(this);
            return args;
        }
        
        public Expression setArgs(Expression arg) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            else
                args.clearExpressions();
            arg.prewhite = 0;
            args.addExpression(arg);
            return arg;
        }
        
        public Expression setArgs(int kind) {
            return setArgs(newInstance(this, kind));
        }
        
        public Expression addArg(Expression arg) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            if (args.getExpressionCount() == 0)
                arg.prewhite = 0;
            else
                arg.prewhite = LineColumn.make(0,1);
            args.addExpression(arg);
            return arg;
        }
        
        public Expression addArg(int kind) {
            return addArg(newInstance(this, kind));
        }
        
        public void removeArg(Expression arg) {
            if (args != null) {
                if (args.removeExpression(arg))
                    setDirty();
            }
        }
        
        public void clearArgs() {
            if (args != null) {
                if (args.clearExpressions())
                    setDirty();
            }
        }
        
        /**
         * Creates the anonymous body only once. Later calls return the same Clazz and leave the
         * cache alone.
         */
        public Clazz addDef() {
            if (def == null) {
                setDirty();
                def = new Clazz(this,(String)null, getContainingClass(), true);
            }
            return def;
        }
        
        /**
         * Disposes the body before dropping it, and marks the node dirty only when a body existed.
         */
        public void removeDef() {
            if (def != null) {
                def.dispose();
                def = null;
                setDirty();
            }
        }
        
        public Clazz getDef() {
            return def;
        }
        
        /**
         * Builds the argument values and types only from Literal and NewArray arguments. Any other
         * kind leaves its slots null. Only public constructors are found by getConstructor, and
         * any failure leaves value null.
         */
        protected void calcValue() {
            try {
                int count = args.getExpressionCount();
                Object[] objArgs = new Object[count];
                // This local array of types hides the field args, so the loop reads arguments
                // through this.args.
                Class[] args = new Class[count];
                for (int i = 0; i < count; i++) {
                    Expression expr = this.args.getExpression(i);
                    if (expr instanceof Literal) {
                        Literal lit = (Literal)expr;
                        objArgs[i] = lit.getValue();
                        args[i] = lit.getValueType();
                    }
                    else if (expr instanceof NewArray) {
                        objArgs[i] = ((NewArray)expr).getValue();
                        // The type is the value's runtime class, for example String[].class. A
                        // NewArray with no value makes getClass throw, which ends in the catch
                        // block.
                        args[i] = objArgs[i].getClass();
                    }
                }
                Class clazzClass = Class.forName(clazz.getFullname());
                Constructor ctor = clazzClass.getConstructor(args);
                value = ctor.newInstance(objArgs);
                assert Trace.trace("insync.java", "E.NC.getValue:"+value);
            }
            catch (Exception cnfex) {
                // value stays unset
            }
        }
        
        /**
         * Resolves the type by name each time it is called, and gives null when it cannot be
         * loaded.
         */
        public Class getValueType() {
            try {
                return Class.forName(clazz.getFullname());
            }
            catch (Exception cnfex) {
                return null;
            }
        }
    }
    
    /**
     * Array creation. elemtype and dims hold a "new T[...]" part and elems holds a "{...}"
     * initializer, and either can be null. A parsed "new int[] {1, 2}" fills both.
     */
    public static class NewArray extends Expression {
        Identifier elemtype;
        ExpressionList dims;
        ExpressionList elems;

        /**
         * dims is only built when there is an element type, because a bare initializer such as
         * "{1, 2}" has neither.
         */
        NewArray(JavaNode parent, Tree.NewArray expr) {
            super(parent, expr);
            if (expr.elemtype != null) {
                elemtype = new Identifier(this, expr.elemtype);
                dims = new ExpressionList(this, expr.dims, "[", "]");
            }
            if (expr.elems != null) {
                elems = ExpressionList.newInstance(this, expr.elems);
            }
        }

        /**
         * Builds a node from a live array, which must be an Object array: the cast below throws
         * for primitive arrays. Each element becomes an UnparsedLiteral with no source, so its
         * text comes from Literal.getValueSource.
         */
        NewArray(JavaNode parent, Object value) {
            super(parent);
            Class valClass = value.getClass();
            assert valClass.isArray();
            Class comClass = valClass.getComponentType();
            Object[] oArray = (Object[])value;
            assert Trace.trace("insync.java", "E.NewArray:"+value+" valClass:"+valClass+" comClass:"+comClass+" len:"+oArray.length);
            elemtype = new Identifier(this, comClass.getName(), TYPEIDENT);
            dims = new ExpressionList(this, null, "[", "]");
            elems = ExpressionList.newInstance(this);
            for (int i = 0; i < oArray.length; i++) {
                Expression nextElem = Expression.newInstance(this, oArray[i], null);
                assert Trace.trace("insync.java", "  E.NewArray elem["+i+"]:"+nextElem);
                elems.addExpression(nextElem);
            }
        }

        /**
         * A "new" part comes first when an element type exists. An initializer follows in braces,
         * with "[] " written before it only when there is an element type.
         */
        public void writeTo(Writer w) throws IOException {
            super.writeTo(w);
            if (elemtype != null) {
                w.write("new");
                elemtype.writeArrayBaseTo(w);
                dims.writeTo(w);
                elemtype.writeArrayDimsTo(w);
            }
            if (elems != null) {
                if (elemtype != null)
                    w.write("[] ");
                w.write("{");
                elems.writeTo(w);
                w.write(" }");
            }
        }

        /**
         * Loads the element type by name and fills an array of that type with each element's
         * value. A primitive element type, a missing initializer or an element of the wrong type
         * ends in the catch block and leaves value null.
         */
        protected void calcValue() {
            try {
                int count = elems.getExpressionCount();
                Object[] array = (Object[]) Array.newInstance(Class.forName(elemtype.getFullname()), count);
                for (int i = 0; i < count; i++)
                    array[i] = elems.getExpression(i).getValue();
                value = array;
                assert Trace.trace("insync.java", "E.NA.getValue:"+array);
            }
            catch (Exception cnfex) {
                // value stays unset
            }
        }
    }

    /**
     * Wraps a tree with tag 45, the erroneous tree, so that code with errors still gets a node. It
     * does not override calcValue, so its value is always null.
     */
    public static class Erroneous extends Expression {
        protected Erroneous(JavaNode parent, Tree expr) {
            super(parent, expr);
        }
    }
}
