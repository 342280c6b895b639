/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.parser;

import com.github.javaparser.JavaToken;
import com.github.javaparser.Position;
import com.github.javaparser.Problem;
import com.github.javaparser.TokenRange;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.ArrayCreationLevel;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.*;
import com.github.javaparser.ast.expr.*;
import com.github.javaparser.ast.stmt.*;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.PrimitiveType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.VoidType;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.tree.Tree;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Log;
import com.sun.tools.javac.util.Name;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds javac's trees of a compilation unit from javaparser's syntax tree, with javac's tags and
 * positions (see Tree). It first reads every token through the scanner, so the scanner's hooks run in
 * text order; the syntax errors are reported to the log at their positions.
 */
public class Parser {
    public static class Factory {
        static final Context.Key<Factory> parserFactoryKey = new Context.Key<Factory>();
        final Log log;
        final Name.Table names;

        protected Factory(Context context) {
            context.put(parserFactoryKey, this);
            log = Log.instance(context);
            names = Name.Table.instance(context);
        }

        public static Factory instance(Context context) {
            Factory f = context.get(parserFactoryKey);
            return f != null ? f : new Factory(context);
        }

        /**
         * The keepDocComments argument is ignored in this stub, so no doc comments are kept for
         * the trees; javac's parser records them when the argument is true.
         */
        public Parser newParser(Scanner S, boolean keepDocComments) {
            return new Parser(this, S);
        }
    }

    private final Factory fac;
    private final Scanner S;
    private HashMap<Tree, Integer> endPositions;

    Parser(Factory fac, Scanner S) {
        this.fac = fac;
        this.S = S;
    }

    public Tree.TopLevel compilationUnit() {
        do
            S.nextToken();
        while (S.token() != Tokens.EOF);
        for (Problem p : S.result.getProblems()) {
            String message = p.getMessage();
            int expected = message.indexOf(", expected one of");   // a list of every token of the grammar
            // Errors are logged with javaparser's own message text, cut before its list of
            // expected tokens, where javac's parser reports errors in its own wording.
            fac.log.error(p.getLocation().flatMap(TokenRange::toRange).map(r -> offset(r.begin)).orElse(-1),
                expected > 0 ? message.substring(0, expected) : message);
        }
        endPositions = new HashMap<Tree, Integer>();
        CompilationUnit cu = S.result.getResult().orElse(null);
        if (cu == null || cu.getTokenRange().isEmpty())
            return at(new Tree.TopLevel(null, List.nil()), 0, 0);
        ArrayList<Tree> defs = new ArrayList<Tree>();
        for (ImportDeclaration i : cu.getImports()) {
            Tree q = qualident(i.getName());
            if (i.isAsterisk()) {
                JavaToken star = find(last(i.getName()), "STAR");
                q = at(new Tree.Select(q, name("*")), start(prevCode(star)), end(star));
            }
            defs.add(at(new Tree.Import(q), start(first(i)), end(last(i))));
        }
        for (TypeDeclaration<?> t : cu.getTypes())
            if (t instanceof ClassOrInterfaceDeclaration)
                defs.add(classDef((ClassOrInterfaceDeclaration)t));
        Tree pid = cu.getPackageDeclaration().map(p -> qualident(p.getName())).orElse(null);
        JavaToken begin = nextCode(first(cu).findFirstToken(), true);
        Tree.TopLevel top = at(new Tree.TopLevel(pid, List.from(defs)), begin == null ? 0 : start(begin), S.buflen);
        top.endPositions = endPositions;
        return top;
    }

    // ---- positions

    private <T extends Tree> T at(T tree, int pos, int end) {
        tree.pos = pos;
        endPositions.put(tree, end);
        return tree;
    }

    private <T extends Tree> T at(T tree, int pos, Node n) {
        return at(tree, pos, end(last(n)));
    }

    private int offset(Position p) {
        int line = 1, i = 0;
        for (; i < S.buflen && line < p.line; i++)
            if (S.buf[i] == '\n' || (S.buf[i] == '\r' && (i + 1 >= S.buflen || S.buf[i + 1] != '\n')))
                line++;
        return Math.min(i + p.column - 1, S.buflen);
    }

    private static JavaToken first(Node n) {
        return n.getTokenRange().get().getBegin();
    }

    private static JavaToken last(Node n) {
        return n.getTokenRange().get().getEnd();
    }

    private int start(JavaToken t) {
        return S.starts.get(t);
    }

    private int end(JavaToken t) {
        return start(t) + t.getText().length();
    }

    private static boolean code(JavaToken t) {
        JavaToken.Category c = t.getCategory();
        return c != JavaToken.Category.WHITESPACE_NO_EOL && c != JavaToken.Category.EOL && c != JavaToken.Category.COMMENT;
    }

    /** The first code token from t on (t itself if included and code), or null. */
    private static JavaToken nextCode(JavaToken t, boolean included) {
        if (t != null && !included)
            t = t.getNextToken().orElse(null);
        while (t != null && !code(t))
            t = t.getNextToken().orElse(null);
        return t;
    }

    private static JavaToken nextCode(JavaToken t) {
        return nextCode(t, false);
    }

    private static JavaToken prevCode(JavaToken t) {
        do
            t = t.getPreviousToken().orElse(null);
        while (t != null && !code(t));
        return t;
    }

    /** The first token of this javaparser kind from t on. */
    private static JavaToken find(JavaToken t, String kind) {
        while (t != null && !Scanner.kind(t).equals(kind))
            t = t.getNextToken().orElse(null);
        return t;
    }

    private Name name(String s) {
        return fac.names.fromString(s);
    }

    // ---- declarations

    private static long flags(NodeList<Modifier> mods) {
        long flags = 0;
        for (Modifier m : mods)
            switch (m.getKeyword()) {
            case PUBLIC: flags |= 0x1; break;
            case PRIVATE: flags |= 0x2; break;
            case PROTECTED: flags |= 0x4; break;
            case STATIC: flags |= 0x8; break;
            case FINAL: flags |= 0x10; break;
            case SYNCHRONIZED: flags |= 0x20; break;
            case VOLATILE: flags |= 0x40; break;
            case TRANSIENT: flags |= 0x80; break;
            case NATIVE: flags |= 0x100; break;
            case ABSTRACT: flags |= 0x400; break;
            case STRICTFP: flags |= 0x800; break;
            default: break;
            }
        return flags;
    }

    private Tree.ClassDef classDef(ClassOrInterfaceDeclaration c) {
        JavaToken keyword = find(first(c), c.isInterface() ? "INTERFACE" : "CLASS");
        Tree extending = null;
        List implementing;
        if (c.isInterface())
            implementing = types(c.getExtendedTypes());
        else {
            if (c.getExtendedTypes().isNonEmpty())
                extending = type(c.getExtendedTypes().get(0));
            implementing = types(c.getImplementedTypes());
        }
        return at(new Tree.ClassDef(flags(c.getModifiers()) | (c.isInterface() ? 0x200 : 0), name(c.getNameAsString()),
            extending, implementing, members(c.getMembers())), start(keyword), c);
    }

    private List members(NodeList<BodyDeclaration<?>> members) {
        ArrayList<Tree> defs = new ArrayList<Tree>();
        for (BodyDeclaration<?> m : members) {
            if (m instanceof FieldDeclaration) {
                FieldDeclaration f = (FieldDeclaration)m;
                for (VariableDeclarator v : f.getVariables())
                    defs.add(varDef(f.getModifiers(), v, f));
            } else if (m instanceof MethodDeclaration) {
                MethodDeclaration md = (MethodDeclaration)m;
                defs.add(at(new Tree.MethodDef(flags(md.getModifiers()), name(md.getNameAsString()), type(md.getType()),
                    params(md.getParameters()), types(md.getThrownExceptions()), md.getBody().map(this::block).orElse(null)),
                    start(first(md.getName())), md));
            } else if (m instanceof ConstructorDeclaration) {
                ConstructorDeclaration cd = (ConstructorDeclaration)m;
                defs.add(at(new Tree.MethodDef(flags(cd.getModifiers()), name("<init>"), null, params(cd.getParameters()),
                    types(cd.getThrownExceptions()), block(cd.getBody())), start(first(cd.getName())), cd));
            } else if (m instanceof InitializerDeclaration) {
                Tree.Block b = block(((InitializerDeclaration)m).getBody());
                b.flags = ((InitializerDeclaration)m).isStatic() ? 0x8 : 0;
                defs.add(b);
            } else if (m instanceof ClassOrInterfaceDeclaration)
                defs.add(classDef((ClassOrInterfaceDeclaration)m));
        }
        return List.from(defs);
    }

    /** A variable of a declaration; it ends where the declaration ends. */
    private Tree.VarDef varDef(NodeList<Modifier> mods, VariableDeclarator v, Node declaration) {
        return at(new Tree.VarDef(flags(mods), name(v.getNameAsString()), type(v.getType()),
            v.getInitializer().map(this::expr).orElse(null)), start(first(v.getName())), declaration);
    }

    private List params(NodeList<Parameter> ps) {
        ArrayList<Tree> l = new ArrayList<Tree>();
        for (Parameter p : ps)
            l.add(param(p));
        return List.from(l);
    }

    private Tree.VarDef param(Parameter p) {
        return at(new Tree.VarDef(flags(p.getModifiers()), name(p.getNameAsString()), type(p.getType()), null),
            start(first(p.getName())), p);
    }

    // ---- types

    private List types(NodeList<? extends Type> ts) {
        ArrayList<Tree> l = new ArrayList<Tree>();
        for (Type t : ts)
            l.add(type(t));
        return List.from(l);
    }

    private Tree type(Type t) {
        if (t instanceof PrimitiveType) {
            String p = ((PrimitiveType)t).getType().name();
            int tag = p.equals("BYTE") ? 1 : p.equals("CHAR") ? 2 : p.equals("SHORT") ? 3 : p.equals("INT") ? 4
                : p.equals("LONG") ? 5 : p.equals("FLOAT") ? 6 : p.equals("DOUBLE") ? 7 : 8;
            return at(new Tree.TypeIdent(tag), start(first(t)), t);
        }
        if (t instanceof VoidType)
            return at(new Tree.TypeIdent(9), start(first(t)), t);
        if (t instanceof ArrayType) {
            // javaparser's ranges of array types are loose: the brackets are found after the element type,
            // or after the name of the variable where they follow it (int a[])
            int dims = 0;
            while (t instanceof ArrayType) {
                t = ((ArrayType)t).getComponentType();
                dims++;
            }
            Tree tree = type(t);
            JavaToken rb = last(t);
            for (; dims > 0; dims--) {
                JavaToken lb = nextCode(rb);
                if (lb != null && Scanner.kind(lb).equals("IDENTIFIER"))
                    lb = nextCode(lb);
                if (lb != null && Scanner.kind(lb).equals("LBRACKET"))
                    tree = at(new Tree.TypeArray(tree), start(lb), end(rb = nextCode(lb)));
                else
                    tree = at(new Tree.TypeArray(tree), tree.pos, endPositions.get(tree));
            }
            return tree;
        }
        if (t instanceof ClassOrInterfaceType) {
            ClassOrInterfaceType c = (ClassOrInterfaceType)t;
            JavaToken id = first(c.getName());
            if (c.getScope().isPresent())
                return at(new Tree.Select(type(c.getScope().get()), name(c.getNameAsString())), start(prevCode(id)), end(id));
            return at(new Tree.Ident(name(c.getNameAsString())), start(id), end(id));
        }
        return at(new Tree.Erroneous(), start(first(t)), t);
    }

    private Tree qualident(com.github.javaparser.ast.expr.Name n) {
        JavaToken id = last(n);
        if (n.getQualifier().isEmpty())
            return at(new Tree.Ident(name(n.getIdentifier())), start(id), end(id));
        return at(new Tree.Select(qualident(n.getQualifier().get()), name(n.getIdentifier())), start(prevCode(id)), end(id));
    }

    // ---- statements

    private Tree.Block block(BlockStmt b) {
        Tree.Block t = at(new Tree.Block(0, stats(b.getStatements())), start(first(b)), b);
        t.endpos = start(last(b));
        return t;
    }

    private List stats(NodeList<Statement> ss) {
        ArrayList<Tree> l = new ArrayList<Tree>();
        for (Statement s : ss)
            stat(s, l);
        return List.from(l);
    }

    /** Adds the trees of a statement: a declaration of several variables gives one tree each. */
    private void stat(Statement s, ArrayList<Tree> out) {
        if (s instanceof ExpressionStmt && ((ExpressionStmt)s).getExpression() instanceof VariableDeclarationExpr)
            vars((VariableDeclarationExpr)((ExpressionStmt)s).getExpression(), s, out);
        else
            out.add(stat(s));
    }

    private void vars(VariableDeclarationExpr d, Node declaration, ArrayList<Tree> out) {
        for (VariableDeclarator v : d.getVariables())
            out.add(varDef(d.getModifiers(), v, declaration));
    }

    private Tree stat(Statement s) {
        int pos = start(first(s));
        if (s instanceof BlockStmt)
            return block((BlockStmt)s);
        if (s instanceof ExpressionStmt)
            return at(new Tree.Exec(expr(((ExpressionStmt)s).getExpression())), pos, s);
        if (s instanceof IfStmt) {
            IfStmt i = (IfStmt)s;
            return at(new Tree.If(parens(i.getCondition(), first(s)), stat(i.getThenStmt()),
                i.getElseStmt().map(this::stat).orElse(null)), pos, s);
        }
        if (s instanceof WhileStmt)
            return at(new Tree.WhileLoop(parens(((WhileStmt)s).getCondition(), first(s)), stat(((WhileStmt)s).getBody())), pos, s);
        if (s instanceof DoStmt) {
            DoStmt d = (DoStmt)s;
            return at(new Tree.DoLoop(stat(d.getBody()), parens(d.getCondition(), find(last(d.getBody()), "WHILE"))), pos, s);
        }
        if (s instanceof ForStmt) {
            ForStmt f = (ForStmt)s;
            ArrayList<Tree> init = new ArrayList<Tree>(), step = new ArrayList<Tree>();
            for (Expression e : f.getInitialization())
                if (e instanceof VariableDeclarationExpr)
                    vars((VariableDeclarationExpr)e, e, init);
                else
                    init.add(at(new Tree.Exec(expr(e)), start(first(e)), e));
            for (Expression e : f.getUpdate())
                step.add(at(new Tree.Exec(expr(e)), start(first(e)), e));
            return at(new Tree.ForLoop(List.from(init), f.getCompare().map(this::expr).orElse(null), List.from(step),
                stat(f.getBody())), pos, s);
        }
        if (s instanceof ForEachStmt) {
            ForEachStmt f = (ForEachStmt)s;
            return at(new Tree.ForeachLoop(varDef(f.getVariable().getModifiers(), f.getVariable().getVariable(0), f.getVariable()),
                expr(f.getIterable()), stat(f.getBody())), pos, s);
        }
        if (s instanceof LabeledStmt)
            return at(new Tree.Labelled(name(((LabeledStmt)s).getLabel().asString()), stat(((LabeledStmt)s).getStatement())), pos, s);
        if (s instanceof SwitchStmt) {
            SwitchStmt sw = (SwitchStmt)s;
            ArrayList<Tree> cases = new ArrayList<Tree>();
            for (SwitchEntry e : sw.getEntries())
                cases.add(at(new Tree.Case(e.getLabels().isEmpty() ? null : expr(e.getLabels().get(0)),
                    stats(e.getStatements())), start(first(e)), e));
            return at(new Tree.Switch(parens(sw.getSelector(), first(s)), List.from(cases)), pos, s);
        }
        if (s instanceof SynchronizedStmt)
            return at(new Tree.Synchronized(parens(((SynchronizedStmt)s).getExpression(), first(s)),
                block(((SynchronizedStmt)s).getBody())), pos, s);
        if (s instanceof TryStmt) {
            TryStmt t = (TryStmt)s;
            ArrayList<Tree> catchers = new ArrayList<Tree>();
            for (CatchClause c : t.getCatchClauses())
                catchers.add(at(new Tree.Catch(param(c.getParameter()), block(c.getBody())), start(first(c)), c));
            return at(new Tree.Try(block(t.getTryBlock()), List.from(catchers), t.getFinallyBlock().map(this::block).orElse(null)), pos, s);
        }
        if (s instanceof ReturnStmt)
            return at(new Tree.Return(((ReturnStmt)s).getExpression().map(this::expr).orElse(null)), pos, s);
        if (s instanceof ThrowStmt)
            return at(new Tree.Throw(expr(((ThrowStmt)s).getExpression())), pos, s);
        if (s instanceof BreakStmt)
            return at(new Tree.Break(((BreakStmt)s).getLabel().map(l -> name(l.asString())).orElse(null)), pos, s);
        if (s instanceof ContinueStmt)
            return at(new Tree.Continue(((ContinueStmt)s).getLabel().map(l -> name(l.asString())).orElse(null)), pos, s);
        if (s instanceof EmptyStmt)
            return at(new Tree.Skip(), pos, s);
        if (s instanceof AssertStmt)
            return at(new Tree.Assert(expr(((AssertStmt)s).getCheck()), ((AssertStmt)s).getMessage().map(this::expr).orElse(null)), pos, s);
        if (s instanceof LocalClassDeclarationStmt)
            return classDef(((LocalClassDeclarationStmt)s).getClassDeclaration());
        if (s instanceof ExplicitConstructorInvocationStmt) {
            ExplicitConstructorInvocationStmt c = (ExplicitConstructorInvocationStmt)s;
            JavaToken keyword = find(first(s), c.isThis() ? "THIS" : "SUPER");
            Tree meth = at(new Tree.Ident(name(keyword.getText())), start(keyword), end(keyword));
            if (c.getExpression().isPresent())
                meth = at(new Tree.Select(expr(c.getExpression().get()), name(keyword.getText())), start(prevCode(keyword)), end(keyword));
            Tree apply = at(new Tree.Apply(meth, exprs(c.getArguments())), start(find(keyword, "LPAREN")), s);
            return at(new Tree.Exec(apply), pos, s);
        }
        return at(new Tree.Erroneous(), pos, s);
    }

    /** A condition in parentheses after the keyword: javac keeps the parentheses as a tree. */
    private Tree parens(Expression e, JavaToken keyword) {
        JavaToken lp = find(keyword, "LPAREN");
        return at(new Tree.Parens(expr(e)), start(lp), end(find(last(e), "RPAREN")));
    }

    // ---- expressions

    private List exprs(NodeList<Expression> es) {
        ArrayList<Tree> l = new ArrayList<Tree>();
        for (Expression e : es)
            l.add(expr(e));
        return List.from(l);
    }

    private static final String[] BINARY = {"OR", "AND", "BINARY_OR", "XOR", "BINARY_AND", "EQUALS", "NOT_EQUALS",
        "LESS", "GREATER", "LESS_EQUALS", "GREATER_EQUALS", "LEFT_SHIFT", "SIGNED_RIGHT_SHIFT", "UNSIGNED_RIGHT_SHIFT",
        "PLUS", "MINUS", "MULTIPLY", "DIVIDE", "REMAINDER"};
    private static final String[] UNARY = {"PLUS", "MINUS", "LOGICAL_COMPLEMENT", "BITWISE_COMPLEMENT",
        "PREFIX_INCREMENT", "PREFIX_DECREMENT", "POSTFIX_INCREMENT", "POSTFIX_DECREMENT"};

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(name))
                return i;
        return -1;
    }

    private Symbol operator(String op) {
        return new Symbol.MethodSymbol(name(op), null);
    }

    private Tree expr(Expression e) {
        int pos = start(first(e));
        if (e instanceof NameExpr)
            return at(new Tree.Ident(name(((NameExpr)e).getNameAsString())), pos, e);
        if (e instanceof FieldAccessExpr) {
            FieldAccessExpr f = (FieldAccessExpr)e;
            return at(new Tree.Select(expr(f.getScope()), name(f.getNameAsString())), start(prevCode(first(f.getName()))), e);
        }
        if (e instanceof MethodCallExpr) {
            MethodCallExpr m = (MethodCallExpr)e;
            JavaToken id = first(m.getName());
            Tree meth = m.getScope().isPresent()
                ? at(new Tree.Select(expr(m.getScope().get()), name(m.getNameAsString())), start(prevCode(id)), end(id))
                : at(new Tree.Ident(name(m.getNameAsString())), start(id), end(id));
            return at(new Tree.Apply(meth, exprs(m.getArguments())), start(nextCode(id)), e);
        }
        if (e instanceof ObjectCreationExpr) {
            ObjectCreationExpr o = (ObjectCreationExpr)e;
            Tree.ClassDef def = null;
            if (o.getAnonymousClassBody().isPresent()) {
                NodeList<Expression> args = o.getArguments();
                JavaToken rp = find(last(args.isEmpty() ? o.getType() : args.get(args.size() - 1)), "RPAREN");
                def = at(new Tree.ClassDef(0, name(""), null, List.nil(), members(o.getAnonymousClassBody().get())),
                    start(find(rp, "LBRACE")), e);
            }
            return at(new Tree.NewClass(o.getScope().map(this::expr).orElse(null), type(o.getType()), exprs(o.getArguments()), def),
                start(find(first(e), "NEW")), e);
        }
        if (e instanceof ArrayCreationExpr) {
            ArrayCreationExpr a = (ArrayCreationExpr)e;
            Tree elemtype = type(a.getElementType());
            ArrayList<Tree> dims = new ArrayList<Tree>();
            int empty = 0;
            for (ArrayCreationLevel l : a.getLevels())
                if (l.getDimension().isPresent())
                    dims.add(expr(l.getDimension().get()));
                else
                    empty++;
            if (a.getInitializer().isPresent())
                empty--;
            for (; empty > 0; empty--)
                elemtype = at(new Tree.TypeArray(elemtype), elemtype.pos, e);
            return at(new Tree.NewArray(elemtype, List.from(dims),
                a.getInitializer().map(i -> exprs(i.getValues())).orElse(null)), pos, e);
        }
        if (e instanceof ArrayInitializerExpr)
            return at(new Tree.NewArray(null, List.nil(), exprs(((ArrayInitializerExpr)e).getValues())), pos, e);
        if (e instanceof ArrayAccessExpr) {
            ArrayAccessExpr a = (ArrayAccessExpr)e;
            return at(new Tree.Indexed(expr(a.getName()), expr(a.getIndex())), start(nextCode(last(a.getName()))), e);
        }
        if (e instanceof AssignExpr) {
            AssignExpr a = (AssignExpr)e;
            int op = start(nextCode(last(a.getTarget())));
            if (a.getOperator() == AssignExpr.Operator.ASSIGN)
                return at(new Tree.Assign(expr(a.getTarget()), expr(a.getValue())), op, e);
            Tree.Assignop t = new Tree.Assignop(Tree.OR + indexOf(BINARY, a.getOperator().name()) + Tree.ASGOffset,
                expr(a.getTarget()), expr(a.getValue()));
            t.operator = operator(a.getOperator().asString());
            return at(t, op, e);
        }
        if (e instanceof BinaryExpr) {
            BinaryExpr b = (BinaryExpr)e;
            Tree.Binary t = new Tree.Binary(Tree.OR + indexOf(BINARY, b.getOperator().name()), expr(b.getLeft()), expr(b.getRight()));
            t.operator = operator(b.getOperator().asString());
            return at(t, start(nextCode(last(b.getLeft()))), e);
        }
        if (e instanceof UnaryExpr) {
            UnaryExpr u = (UnaryExpr)e;
            Expression arg = u.getExpression();
            String digits = arg instanceof LiteralStringValueExpr ? ((LiteralStringValueExpr)arg).getValue().replace("_", "") : "";
            // javac reads a minus before a decimal int or long literal as part of the literal
            if (u.getOperator() == UnaryExpr.Operator.MINUS && digits.matches("(0|[1-9][0-9]*)[lL]?")) {
                if (arg instanceof IntegerLiteralExpr)
                    return at(new Tree.Literal(4, Integer.valueOf("-" + digits)), pos, e);
                if (arg instanceof LongLiteralExpr)
                    return at(new Tree.Literal(5, Long.valueOf("-" + digits.substring(0, digits.length() - 1))), pos, e);
            }
            Tree.Unary t = new Tree.Unary(Tree.POS + indexOf(UNARY, u.getOperator().name()), expr(arg));
            t.operator = operator(u.getOperator().asString());
            return at(t, u.isPrefix() ? pos : start(last(e)), e);
        }
        if (e instanceof ConditionalExpr) {
            ConditionalExpr c = (ConditionalExpr)e;
            return at(new Tree.Conditional(expr(c.getCondition()), expr(c.getThenExpr()), expr(c.getElseExpr())),
                start(nextCode(last(c.getCondition()))), e);
        }
        if (e instanceof CastExpr)
            return at(new Tree.TypeCast(type(((CastExpr)e).getType()), expr(((CastExpr)e).getExpression())), pos, e);
        if (e instanceof InstanceOfExpr) {
            InstanceOfExpr i = (InstanceOfExpr)e;
            return at(new Tree.TypeTest(expr(i.getExpression()), type(i.getType())), start(nextCode(last(i.getExpression()))), e);
        }
        if (e instanceof EnclosedExpr)
            return at(new Tree.Parens(expr(((EnclosedExpr)e).getInner())), pos, e);
        if (e instanceof IntegerLiteralExpr)
            return at(new Tree.Literal(4, ((IntegerLiteralExpr)e).asNumber()), pos, e);
        if (e instanceof LongLiteralExpr)
            return at(new Tree.Literal(5, ((LongLiteralExpr)e).asNumber()), pos, e);
        if (e instanceof DoubleLiteralExpr) {
            String v = ((DoubleLiteralExpr)e).getValue().replace("_", "");
            boolean isFloat = "fF".indexOf(v.charAt(v.length() - 1)) >= 0;
            return at(isFloat ? new Tree.Literal(6, Float.valueOf(v)) : new Tree.Literal(7, Double.valueOf(v)), pos, e);
        }
        if (e instanceof CharLiteralExpr)
            return at(new Tree.Literal(2, Character.valueOf(((CharLiteralExpr)e).asChar())), pos, e);
        if (e instanceof StringLiteralExpr)
            return at(new Tree.Literal(10, ((StringLiteralExpr)e).asString()), pos, e);
        if (e instanceof BooleanLiteralExpr) // javac reads true and false as names
            return at(new Tree.Ident(name(String.valueOf(((BooleanLiteralExpr)e).getValue()))), pos, e);
        if (e instanceof NullLiteralExpr)
            return at(new Tree.Literal(17, null), pos, e);
        if (e instanceof ThisExpr || e instanceof SuperExpr) {
            JavaToken keyword = last(e);
            java.util.Optional<com.github.javaparser.ast.expr.Name> qualifier = e instanceof ThisExpr
                ? ((ThisExpr)e).getTypeName() : ((SuperExpr)e).getTypeName();
            if (qualifier.isPresent())
                return at(new Tree.Select(qualident(qualifier.get()), name(keyword.getText())), start(prevCode(keyword)), e);
            return at(new Tree.Ident(name(keyword.getText())), pos, e);
        }
        if (e instanceof ClassExpr)
            return at(new Tree.Select(type(((ClassExpr)e).getType()), name("class")), start(prevCode(last(e))), e);
        return at(new Tree.Erroneous(), pos, e);
    }
}
