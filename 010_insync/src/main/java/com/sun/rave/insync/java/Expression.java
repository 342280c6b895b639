/*
 * Wraps javac expression trees in editable nodes that can regenerate Java source text and, where
 * possible, compute a constant value. The Tree-based factory picks a nested subclass by the tree's
 * tag; each subclass builds its children recursively while consuming the tokens and whitespace
 * between them in source order. The tag-only factory and the no-tree constructors build empty
 * nodes that callers fill through setters. Values are computed lazily into the shared value field
 * and cached until setDirty clears it on the node and every enclosing Expression. Call and
 * instance-creation nodes evaluate by reflection, and any failure leaves the value null.
 */
package com.sun.rave.insync.java;

import com.sun.tools.javac.parser.Tokens;
import com.sun.tools.javac.tree.Tree;

import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

import org.openide.util.Trace;

public abstract class Expression extends JavaNode {
    
    public static final Expression[] EMPTY_ARRAY = new Expression[0];
    
    /**
     * Tag values compared with Tree.tag in the factories; compound-assignment tags sit exactly 17
     * above their plain operator tags, which Assignop relies on.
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

    /**
     * The binary operator tags run contiguously from OR (55) to MOD (73), so the tag-only factory
     * can test that range instead of listing each case.
     */
    public static final int APPLY = 26;
    public static final int NEWCLASS = 27;
    public static final int NEWARRAY = 28;
    public static final int PARENS = 29;
    public static final int TYPECAST = 31;
    public static final int TYPETEST = 32; // "instanceof"
    public static final int INDEXED = 33;
    public static final int SELECT = 34;
    public static final int IDENT = 35;
    public static final int LITERAL = 36;
    public static final int TYPEIDENT = 37;
    public static final int TYPEARRAY = 38;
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
    
    /**
     * Unlike a plain identifier check, dots are accepted after the first character, so qualified
     * names such as "java.lang.String" pass. The empty string returns false, a leading digit or
     * dot fails the start check, and null throws NullPointerException at length().
     */
    public static boolean isValidJavaIdent(String name) {
	if (name.length() < 1)
	    return false;
	if (!Character.isJavaIdentifierStart(name.charAt(0)))
	    return false;
	for (int i = 1; i < name.length(); i++) {
	    char ch = name.charAt(i);
	    if (ch != '.' && !Character.isJavaIdentifierPart(ch)) {
		return false;
	    }
	}
	return true;
    }
    
    /**
     * Returns null for a null tree and for any tag without a case, so callers must allow a null
     * child.
     */
    public static Expression newInstance(JavaNode parent, Tree node) {
        if (node == null)
            return null;
        switch (node.tag) {
        case VARDEF:
            return new Variable(parent, (Tree.VarDef)node);
        case ASSIGN:
            return new Assign(parent, (Tree.Assign)node);
        case APPLY:
            return new Apply(parent, (Tree.Apply)node);
        case LITERAL:
            return new Literal(parent, (Tree.Literal)node);
        case NEWCLASS:
            return new NewClass(parent, (Tree.NewClass)node);
        case NEWARRAY:
            return new NewArray(parent, (Tree.NewArray)node);
        case PARENS:
            return new Parens(parent, (Tree.Parens)node);
	    case TYPECAST:
            return new TypeCast(parent, (Tree.TypeCast)node);
	    case TYPETEST:
            return new TypeTest(parent, (Tree.TypeTest)node);
        case INDEXED:
            return new Indexed(parent, (Tree.Indexed)node);
        case POS:
        case NEG:
        case NOT:
        case COMPL:
        case PREINC:
        case PREDEC:	 
        case POSTINC:
        case POSTDEC:
            return new Unary(parent, (Tree.Unary)node);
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
            return new Binary(parent, (Tree.Binary)node);
        case CONDEXPR:
            return new Conditional(parent, (Tree.Conditional)node);
        // An identifier is only turned into a Literal when its text is exactly "true" or "false";
        // every other name, and each SELECT, TYPEIDENT or TYPEARRAY tree, becomes an Identifier.
        case IDENT:
            // the boolean constants arrive as identifiers
            String s = ((Tree.Ident)node).name.toString();
            if (s.equals("true") || s.equals("false"))
                return new Literal(parent, (Tree.Ident)node);
            else
                return new Identifier(parent, node);
        case SELECT:
        case TYPEIDENT:
        case TYPEARRAY:
            return new Identifier(parent, node);
        case BITOR_ASG:
        case BITXOR_ASG:
        case BITAND_ASG:
        case SL_ASG:
        case SR_ASG:
        case USR_ASG:
        case PLUS_ASG:
        case MINUS_ASG:
        case MUL_ASG:
        case DIV_ASG:
        case MOD_ASG:
            return new Assignop(parent, (Tree.Assignop)node);
        // Trees the parser marked as erroneous get an Erroneous node, which keeps its place in the
        // output but never has a value.
        case Tree.ERRONEOUS:
            return new Erroneous(parent, node);
        default:
            return null;
        }
    }

    
    /**
     * Builds an empty node of the kind a tag names, for callers constructing new code. Tags not
     * listed and outside OR..MOD, such as unary, PARENS, NEWARRAY or compound-assignment tags,
     * return null, and setters that then touch the result's prewhite throw NullPointerException.
     */
    public static Expression newInstance(JavaNode parent, int tag) {
        switch (tag) {
        case VARDEF:	return new Variable(parent);
        case CONDEXPR:	return new Conditional(parent);
        case ASSIGN:	return new Assign(parent);
	case TYPECAST:	return new TypeCast(parent);
        case TYPETEST:
	    return new TypeTest(parent);
        case APPLY:	return new Apply(parent);
        case LITERAL:	return new Literal(parent);
        case NEWCLASS:	return new NewClass(parent);
        case TYPEIDENT:
        case TYPEARRAY:
        case SELECT:
        case IDENT:     return new Identifier(parent, tag);
        case INDEXED:	return new Indexed(parent);
        default:
            if (tag >= OR && tag <= MOD) {
                return new Binary(parent, tag);
            }
            return null;
        }
    }
    
    
    /**
     * The source text, when non-null, is written verbatim in place of text generated from obj;
     * NewArray passes null so each element is rendered from its value.
     */
    public static Expression newInstance(JavaNode parent, Object obj,
                                         String source) {
        return new UnparsedLiteral(parent, obj, source);
    }
    

    protected Expression(JavaNode parent, Tree node) {
	super(parent, node);
    }
    
    
    /**
     * Newly built nodes start with prewhite LineColumn.make(0, 1); several subclass constructors
     * and setters override this with 0 where no leading whitespace is wanted.
     */
    protected Expression(JavaNode parent) {
	super(parent);
	prewhite = LineColumn.make(0, 1);
    }
    
    
    /**
     * Caches through the value field; because null means both "not computed" and "not computable",
     * an expression with no value reruns calcValue on every call.
     */
    public final Object getValue() {
	if (value == null)
	    calcValue();
	return value;
    }
    
    
    // computes value; leaves it null when it cannot be determined
    protected abstract void calcValue();
    
    
    /**
     * Reports the runtime class of the value, so a computed int comes back as Integer.class;
     * Literal overrides this to return primitive classes, which the reflective lookups in Apply
     * and NewClass depend on.
     */
    public Class getValueType() {
	if (value == null)
	    calcValue();
	return (value != null ? value.getClass() : null);
    }
    
    
    /**
     * Clears this cache and recurses through each enclosing Expression so that no ancestor keeps a
     * stale value; only the outermost Expression passes the change on to JavaNode.setDirty.
     */
    protected void setDirty() {
	value = null;
	if (parent instanceof Expression)
	    parent.setDirty();
	else
	    super.setDirty();
    }
    
    
    /**
     * When the prewhite's column is 0 a space is forced before the parenthesis so the text does
     * not run into the preceding token. Parens overrides this to avoid writing its own parentheses
     * twice.
     */
    void writeParenthesizedTo(Writer w) throws java.io.IOException {
	super.writeTo(w);
	if (LineColumn.column(prewhite) == 0)
	    w.write(" ");
	w.write("(");
	writeTo(w);
	w.write(")");
    }
    
    
    /**
     * Prefix and postfix increments share "++", as do the decrements "--", and POS and PLUS both
     * map to "+", so callers must decide placement themselves. Any tag without a case yields
     * "<BadOp>".
     */
    static String operatorName(int tag) {
	switch (tag) {
	case POS:	return "+";
	case NEG:	return "-";       
	case NOT:	return "!";       
	case COMPL:	return "~";       
	case PREINC:	return "++";      
	case PREDEC:	return "--";      
	case POSTINC:	return "++";      
	case POSTDEC:	return "--";      
	case Tree.NULLCHK:	return "<*nullchk*>";       
	case OR:	return "||";      
	case AND:	return "&&";      
	case BITOR:	return "|";       
	case BITXOR:	return "^";       
	case BITAND:	return "&";       
	case EQ:	return "==";      
	case NE:	return "!=";      
	case LT:	return "<";       
	case GT:	return ">";       
	case LE:	return "<=";      
	case GE:	return ">=";      
	case SL:	return "<<";      
	case SR:	return ">>";      
	case USR:	return ">>>";     
	case PLUS:	return "+";       
	case MINUS:	return "-";       
	case MUL:	return "*";       
	case DIV:	return "/";       
	case MOD:	return "%";       
	default:	return "<BadOp>";
	}
    }
    
    
    /**
     * Cached result of calcValue, read and written directly by subclasses; Literal fills it at
     * construction and from setValue, since its calcValue does nothing.
     */
    Object value;
    
    
    /**
     * Has no computation, so getValue on it always returns null.
     */
    public static class Erroneous extends Expression {
        
	protected Erroneous(JavaNode parent, Tree node) {
            super(parent, node);
	}
	
        
	protected void calcValue() {
        }
    }
    
    
    /**
     * Base for nodes whose text starts with a child rather than a token of their own; each
     * subclass builds its left child first and then calls gather to capture what precedes its
     * operator.
     */
    public abstract static class Infix extends Expression {
        
	protected Infix(JavaNode parent, Tree node) {
            super(parent, node);
	}
	
        
	// infix nodes have no starting index of their own
	protected int startingIndex(Tree node) {
            return -1;
	}

	
	/**
	 * Called after the left operand is built, so the comment and whitespace gathered at node.pos
	 * are the ones writeTo later emits just before the operator, not before the whole expression.
	 */
	protected void gather(Tree node) {
            int start = node.pos;
            comment = gatherComment(start);
	    prewhite = gatherPreWhite(start);
	}
    
	
	protected Infix(JavaNode parent) {
            super(parent);
	}
	
    } // Infix
    
    
    public static class Assign extends Infix {
        
	Expression		lhs;
	Expression		rhs;

	/**
	 * The steps follow source order: left operand, comment and whitespace before "=", the "="
	 * token, then the right operand. Assignop reuses this constructor so its operator is gathered
	 * the same way.
	 */
	protected Assign(JavaNode parent, Tree node, Tree l, Tree r) {
	    super(parent, node);
            lhs = Expression.newInstance(this, l);
            gather(node);
            popNextToken(Tokens.EQ);
            rhs = newInstance(this, r);
	}
	
        
	Assign(JavaNode parent, Tree.Assign node) {
            this(parent, node, node.lhs, node.rhs);
	}

	
	Assign(JavaNode parent) {
            super(parent);
	}
	
        
	/**
	 * rhs may be null on a node built empty, giving just "lhs=" with nothing after it; lhs must
	 * already be set.
	 */
	public void writeTo(Writer w) throws java.io.IOException {
            writeCommentTo(w);
            checkStop();
            lhs.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write("=");
            if (rhs != null)
                rhs.writeTo(w);
	}


	/**
	 * The old operand is disposed before replacement. The new one's prewhite is forced to 0 so
	 * nothing is written between the start of the assignment and its target; a null expr throws
	 * NullPointerException here.
	 */
	public Expression setLHS(Expression expr) {
            setDirty();
            if (lhs != null)
                lhs.dispose();
            lhs = expr;
            lhs.prewhite = 0;
            return lhs;
	}


	public Expression setLHS(String expr) {
            return setLHS(new Identifier(this, expr, IDENT));
	}


	public Expression setLHS(int op) {
            return setLHS(Expression.newInstance(this, op));
	}


	/**
	 * Unlike setLHS, the new operand keeps its own prewhite, which supplies the space after "=".
	 */
	public Expression setRHS(Expression expr) {
            setDirty();
            if (rhs != null)
                rhs.dispose();
            rhs = expr;
            return rhs;
	}


	public Expression setRHS(String expr) {
            return setRHS(new Identifier(this, expr, IDENT));
	}


	public Expression setRHS(int op) {
            return setRHS(Expression.newInstance(this, op));
	}


	/**
	 * An assignment evaluates to its right side, so "x = 5" yields 5; rhs must be set or this
	 * throws NullPointerException.
	 */
	protected void calcValue() {
            value = rhs.getValue();
	}	
        
    } // Assign
    
    
    public static class Assignop  extends Assign {

	int op;

	
	Assignop(JavaNode parent, Tree.Assignop node) {
            super(parent, node, node.lhs, node.rhs);
            // Maps the compound tag to its plain operator, e.g. PLUS_ASG 86 - 17 = 69 = PLUS and
            // BITOR_ASG 74 - 17 = 57 = BITOR, so operatorName can be reused.
            op = node.tag - 17; // compound assignment tag to plain operator tag
            unit.runs.getNext(); // skip to OP RUN
	}

	
	public void writeTo(Writer w) throws java.io.IOException {
            writeCommentTo(w);
            checkStop();
            lhs.writeTo(w);
            writeWhiteTo(w, prewhite);
            // Appends "=" to the plain operator name, so op PLUS writes "+="; setOp must therefore
            // receive a plain operator tag, not a compound one.
            w.write(operatorName(op) + "=");
            if (rhs != null)
                rhs.writeTo(w);
	}
    
	
	public int getOp() {
            return op;
	}


	public void setOp(int op) {
            setDirty();
            this.op = op;
	}


	/**
	 * Compound assignments are never evaluated, so their value stays null.
	 */
	protected void calcValue() {	
	}
        
    } // Assignop
    

    public static class Literal extends Expression {
        
	/**
	 * Numeric type code as the inline comments name them: 1 byte, 2 char, 3 short, 4 int, 5 long,
	 * 6 float, 7 double, 8 boolean, 10 string or other object.
	 */
	int typetag;

	
	Literal(JavaNode parent, Tree.Literal node) {
            super(parent, node);
	    typetag = node.typetag;
	    value = node.value;
	}
	
	
	/**
	 * Used by the factory for identifiers spelled "true" or "false"; the value is decided by the
	 * text alone.
	 */
	Literal(JavaNode parent, Tree.Ident node) {
            super(parent, node);
	    typetag = 8;	// boolean
            value = ((Tree.Ident)node).name.toString().equals("true") ?
                    Boolean.TRUE : Boolean.FALSE;
	}
	

	Literal(JavaNode parent) {
            super(parent);
	    typetag = 10;	// string / object
	}


	/**
	 * Routes through setValue so typetag follows the object's class, e.g. Long 3 gets tag 5.
	 */
	Literal(JavaNode parent, Object obj) {
            this(parent);
            setValue(obj);
	}


	/**
	 * Empty on purpose: the value is set directly, so a literal built without one keeps null.
	 */
	protected void calcValue() {

	}


	public void writeTo(Writer w) throws java.io.IOException {
            super.writeTo(w);
            w.write(getValueSource());
	}


	/**
	 * Renders the value as Java source: null gives "null", tag 5 with 3 gives "3L", tag 6 with 1.5
	 * gives "1.5F", and a String is quoted and escaped. A char value may arrive as a Number and is
	 * narrowed to char before quoting; every other tag, including byte and short, falls back to
	 * toString.
	 */
	public String getValueSource() {
	    if (value == null)
		return "null";
            switch (typetag) {
            case 2:	// char
                if (value instanceof Number) {
                    char ch = (char)(((Number)value).intValue());
                    return "'" + Convert.quoteChars(String.valueOf(ch)) + "'";
                } else if (value instanceof Character) {
                    return "'" + Convert.quoteChars(value.toString()) + "'";
                } else {
                    return "<UnknownCharExpression:"
                        + value
                        + ">";
                }
            case 5:	// long
                return value.toString() + "L";
            case 6:	// float
                return value.toString() + "F";
            case 10:	// string / object
                if (value instanceof String) {
                    return "\"" + Convert.quoteString((String)value) + "\"";
                }
                return value.toString();
            default:
		break;
            }
            return value.toString();
	}
	
	
	/**
	 * Returns primitive classes so reflective method and constructor lookups match primitive
	 * parameters; tags without a case, such as the byte and short tags from setValue, yield null,
	 * as does a null value.
	 */
	public Class getValueType() {
	    if (value == null)
		return null;
            switch (typetag) {
            case 2:	// char
		return char.class;
            case 4:	// int
		return int.class;
            case 5:	// long
		return long.class;
            case 6:	// float
		return float.class;
            case 7:	// double
		return double.class;
            case 8:	// boolean
		return boolean.class;
            case 10:	// string / object
		return value.getClass();
            default:
		break;
            }
	    return null;
	}
	
	
	/**
	 * Each wrapper class maps to exactly one tag; anything else, including String, arrays and
	 * null, gets 10. The trace calls sit inside assert, so they run only when assertions are
	 * enabled.
	 */
	public void setValue(Object obj) {
            setDirty();
            value = obj;
	    if (obj instanceof Boolean) {
		typetag = 8;
	    } else if (obj instanceof Byte) {
		typetag = 1;
	    } else if (obj instanceof Short) {
		typetag = 3;
	    } else if (obj instanceof Integer) {
		typetag = 4;
	    } else if (obj instanceof Long) {
		typetag = 5;
	    } else if (obj instanceof Float) {
		typetag = 6;
	    } else if (obj instanceof Double) {
		typetag = 7;
	    } else if (obj instanceof Character) {
		typetag = 2;
	    } else {
		typetag = 10;
	    }
	    if (obj != null) {
                assert Trace.trace("insync.java",
                      "setValue:" + obj
                      + " type:" + obj.getClass()
                      + " tag:" + typetag);
	    } else {
                assert Trace.trace("insync.java",
                      "setValue: null" + " tag:" + typetag);
            }
	}
    } // Literal
    
    
    public static class UnparsedLiteral extends Literal {
        
	String source;

	
	/**
	 * The super constructor calls the overriding setValue below, which clears source; assigning
	 * source after super returns is what keeps the supplied text.
	 */
	UnparsedLiteral(JavaNode parent, Object obj, String source) {
            super(parent, obj);
            this.source = source;
	}
	
	
	/**
	 * Any later change of value drops the original text, so getValueSource regenerates it from the
	 * new value.
	 */
	public void setValue(Object obj) {
            super.setValue(obj);
            source = null;
	}

	
	public String getValueSource() {
            return source != null ? source : super.getValueSource();
	}
        
    } // UnparsedLiteral
    
   
    public static class Unary extends Infix {
        
	Expression		arg;
	int			op;

	
	/**
	 * Only postfix operators (tags above PREDEC) gather here, since their whitespace lies between
	 * operand and operator; prefix operators start at their own token, as startingIndex reports.
	 */
	Unary(JavaNode parent, Tree.Unary node) {
            super(parent, node);
            arg = Expression.newInstance(this, node.arg);
            op = node.tag;
            if (op > PREDEC)
                gather(node);   // postfix ops
	}

	
	protected int startingIndex(Tree node) {
            return ((Tree.Unary)node).tag <= PREDEC ? node.pos : -1;
	}


	/**
	 * Whitespace goes before the operator in both cases, so "-x" keeps its leading space and "x++"
	 * keeps any space before "++".
	 */
	public void writeTo(Writer w) throws java.io.IOException {
            writeCommentTo(w);
            if (op <= PREDEC) {	// prefix ops
                writeWhiteTo(w, prewhite);
                w.write(operatorName(op));
                arg.writeTo(w);
            } else {
                arg.writeTo(w);		// postfix ops
                writeWhiteTo(w, prewhite);
                w.write(operatorName(op));
            }
	}


	public Expression getExpression() {
            return arg;
	}


	public Expression setExpression(Expression expr) {
            setDirty();
            if (arg != null)
                arg.dispose();
            arg = expr;
            return arg;
	}


	public Expression setExpression(int op) {
            return setExpression(Expression.newInstance(this, op));
	}


	/**
	 * Applies the operator to the operand's boxed value, keeping its type: Integer 5 with NEG
	 * gives -5, with COMPL gives 5 ^ -1 = -6. Byte and short results wrap, e.g. NEG on byte -128
	 * stays -128. Postfix operators fall to default and return the operand unchanged, which is the
	 * value a postfix expression has. Float, Double and Character have no COMPL case, Boolean only
	 * changes under NOT, and any other operand type, including null, leaves value null.
	 */
	protected void calcValue() {
            Object o = arg.getValue();
            if (o instanceof Byte) {
                byte temp = ((Byte)o).byteValue();
                switch(op) {
                case POS:	break;
                case NEG:	temp = (byte)-temp; break;
                case COMPL:	temp ^= -1; break;
                case PREINC:	temp++; break;
                case PREDEC:    temp--; break;
                default:
                }
                value = new Byte(temp);
            } else if (o instanceof Short) {
                short temp = ((Short)o).shortValue();
                switch(op) {
                case POS:	break;
                case NEG:	temp = (short)-temp; break;
                case COMPL:	temp ^= -1; break;
                case PREINC:	temp++; break;
                case PREDEC:    temp--; break;
                default:
                }
                value = new Short(temp);
            } else if (o instanceof Integer) {
                int temp = ((Integer)o).intValue();
                switch(op) {
                case POS:	break;
                case NEG:	temp = -temp; break;
                case COMPL:	temp ^= -1; break;
                case PREINC:	temp++; break;
                case PREDEC:    temp--; break;
                default:
                }
                value = new Integer(temp);
            } else if (o instanceof Long) {
                long temp = ((Long)o).longValue();
                switch(op) {
                case POS:	break;
                case NEG:	temp = -temp; break;
                case COMPL:	temp ^= -1; break;
                case PREINC:	temp++; break;
                case PREDEC:    temp--; break;
                default:
                }
                value = new Long(temp);
            } else if (o instanceof Float) {
                float temp = ((Float)o).floatValue();
                switch(op) {
                case POS:	break;
                case NEG:	temp = -temp; break;
                case PREINC:	temp++; break;
                case PREDEC:    temp--; break;
                default:
                }
                value = new Float(temp);
            } else if (o instanceof Double) {
                double temp = ((Double)o).doubleValue();
                switch(op) {
                case POS:	break;
                case NEG:	temp = -temp; break;
                case PREINC:	temp++; break;
                case PREDEC:    temp--; break;
                default:
                }
                value = new Double(temp);
            } else if (o instanceof Character) {
                char temp = ((Character)o).charValue();
                switch(op) {
                case POS:	break;
                case NEG:	temp = (char)-temp; break;
                case PREINC:	temp++; break;
                case PREDEC:    temp--; break;
                default:
                }
                value = new Character(temp);
            } else if (o instanceof Boolean) {
                boolean temp = ((Boolean)o).booleanValue();
                switch(op) {
                case NOT:	temp = !temp; break;
                default:
                }
                value = new Boolean(temp);
            }
	}
        
    } // Unary
    
    
    public static class Binary extends Infix {
        
	Expression lhs;
	Expression rhs;
	int op;

	
	/**
	 * The op is read after gather so that the operator's comment and whitespace, found at
	 * node.pos, belong to this node rather than the left operand.
	 */
	Binary(JavaNode parent, Tree.Binary node) {
            super(parent, node);
            lhs = Expression.newInstance(this, node.lhs);
            gather(node);
	    op = node.tag;
	    rhs = Expression.newInstance(this, node.rhs);
	}


	/**
	 * Leaves both operands null; callers must set them, at least lhs, before writeTo.
	 */
	Binary(JavaNode parent, int op) {
            super(parent);
	    this.op = op;
	    unit.runs.getNext(); // skip to OP RUN
	}
	
	
	public void writeTo(Writer w) throws java.io.IOException {
            writeCommentTo(w);
            checkStop();    // Might need to consume dangling trailing comments...
            lhs.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write(operatorName(op));
            if (rhs != null)
                rhs.writeTo(w);
	}

	
	/**
	 * Unlike Assign.setLHS, the new operand's prewhite is kept as is.
	 */
	public Expression setLHS(Expression expr) {
            setDirty();
            if (lhs != null)
                lhs.dispose();
            lhs = expr;
            return lhs;
	}


	public Expression setLHS(String expr) {
            return setLHS(new Identifier(this, expr, IDENT));
	}


	public Expression setLHS(int op) {
            return setLHS(Expression.newInstance(this, op));
	}


	public Expression setRHS(Expression expr) {
            setDirty();
            if (rhs != null)
                rhs.dispose();
            rhs = expr;
            return rhs;
	}


	public Expression setRHS(String expr) {
            return setRHS(new Identifier(this, expr, IDENT));
	}


	public Expression setRHS(int op) {
            return setRHS(Expression.newInstance(this, op));
	}


	/**
	 * Binary expressions are never folded, so their value stays null.
	 */
	protected void calcValue() {
	}

        
    } // Binary
    
    
    public static class Conditional extends Infix {
        
	Expression cond;
	Expression truepart;
	Expression falsepart;
        /**
         * Whitespace before the ":" token; prewhite holds the whitespace before "?".
         */
        int midwhite;

	
	/**
	 * Token order must match the source: condition, whitespace before "?", "?", true branch,
	 * whitespace before ":", ":", false branch.
	 */
	Conditional(JavaNode parent, Tree.Conditional node) {
            super(parent, node);
            cond = Expression.newInstance(this, node.cond);
            gather(node);
            popNextToken(Tokens.QUES);
	    truepart = Expression.newInstance(this, node.truepart);
            midwhite = popNextWhite();
            popNextToken(Tokens.COLON);
	    falsepart = Expression.newInstance(this, node.falsepart);
	}

	
	Conditional(JavaNode parent) {
            super(parent);
	}

	
	/**
	 * All three parts must be set; the empty constructor leaves them null and nothing here checks.
	 */
	public void writeTo(Writer w) throws java.io.IOException {
            writeCommentTo(w);
            checkStop();    // Might need to consume dangling trailing comments...
            cond.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write("?");
            truepart.writeTo(w);
            writeWhiteTo(w, midwhite);
            w.write(":");
            falsepart.writeTo(w);
	}

	
	public Expression getCondition() {
            return cond;
	}


	public Expression setCondition(Expression expr) {
            setDirty();
            if (cond != null)
                cond.dispose();
            cond = expr;
            return cond;
	}


	public Expression setCondition(int op) {
            return setCondition(Expression.newInstance(this, op));
	}


	public Expression getTruePart() {
            return truepart;
	}


	public Expression setTruePart(Expression expr) {
            setDirty();
            if (truepart != null)
                truepart.dispose();
            truepart = expr;
            return truepart;
	}


	public Expression setTruePart(int op) {
            return setTruePart(Expression.newInstance(this, op));
	}


	public Expression getFalsePart() {
            return falsepart;
	}


	public Expression setFalsePart(Expression expr) {
            setDirty();
            if (falsepart != null)
                falsepart.dispose();
            falsepart = expr;
            return falsepart;
	}


	public Expression setFalsePart(int op) {
            return setFalsePart(Expression.newInstance(this, op));
	}

	
	/**
	 * Conditionals are never evaluated, so their value stays null.
	 */
	protected void calcValue() {			
	}
    } // Conditional
    

    public static class Parens extends Expression {
        
	Expression	expr;

	
	Parens(JavaNode parent, Tree.Parens node) {
            super(parent, node);
            expr = Expression.newInstance(this, node.expr);
	}
        
        
	public void writeTo(Writer w) throws java.io.IOException {
            super.writeTo(w);	// writes comments
            w.write("(");
            expr.writeTo(w);
            w.write(")");
	}
    
	
	// already parenthesized
	void writeParenthesizedTo(Writer w) throws java.io.IOException {
	    writeTo(w);
	}
	
	
	public Expression getExpression() {	// GET PARENTHESIZED EXPRESSION
            return expr;
	}


        public Expression setExpression(Expression e) {
            setDirty();
            if (expr != null)
                expr.dispose();
            expr = e;
            return expr;
	}


	public Expression setExpression(int op) {
            return setExpression(Expression.newInstance(this, op));
	}


	/**
	 * Passes the inner value through unchanged; expr must be non-null.
	 */
	protected void calcValue() {
            value = expr.getValue();
	}
        
    } // Parens
    
	        
    public static class Apply extends Expression {
        
	Expression	meth;
	ExpressionList	args;


	/**
	 * Parses the callee first, then the argument list between the parenthesis tokens, matching
	 * source order.
	 */
	Apply(JavaNode parent, Tree.Apply node) {
            super(parent, node);
            meth = Expression.newInstance(this, node.meth);
            popNextToken(Tokens.LPAREN);
            args = ExpressionList.newInstance(this, node.args);
            popNextToken(Tokens.RPAREN);
	}

	
	/**
	 * The call begins at the leftmost leaf of the method expression, so for a qualified call such
	 * as "a.b.c(x)" the position is that of "a".
	 */
	protected int startingIndex(Tree node) {
            Tree.Apply atree = ((Tree.Apply)node);
            return TreeUtil.leftLeaf(atree.meth).pos;
	}
	
	
	/**
	 * Overrides the base constructor's prewhite with 0.
	 */
	Apply(JavaNode parent) {
            super(parent);
            prewhite = 0;
	}
        
        
	public void writeTo(Writer w) throws java.io.IOException {
            super.writeTo(w);
            meth.writeTo(w);
            w.write("(");
            // A call with no argument list yet writes "m()".
            if (args != null)
                args.writeTo(w);
            w.write(")");
	}


	public Expression getMethod() {
            return meth;
	}


	public Expression setMethod(Expression m) {
            setDirty();
            if (meth != null)
                meth.dispose();
            meth = m;
            meth.prewhite = 0;	// prewhites suppressed on LHS
            return meth;
	}


	public Expression setMethod(String m) {
            return setMethod(new Identifier(this, m, IDENT));
	}


	public Expression setMethod(int op) {
            return setMethod(Expression.newInstance(this, op));
	}


	/**
	 * Creates an empty argument list on first access so callers can add to it directly.
	 */
	public ExpressionList getArgs() {
            if (args == null)
                args = new ExpressionList(this);
            return args;
	}


        /**
         * Replaces all arguments with the single given one, whose prewhite is set to 0 so no space
         * follows "(".
         */
        public Expression setArgs(Expression expr) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            else
                args.clearExpressions();
            expr.prewhite = 0;
            args.addExpression(expr);
            return expr;
	}


	public Expression setArgs(int op) {
            return setArgs(Expression.newInstance(this, op));
	}	


        /**
         * The first argument gets no leading whitespace; later ones get LineColumn.make(0, 1), the
         * same value new nodes start with.
         */
        public Expression addArg(Expression expr) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            if (args.getExpressionCount() == 0)
                expr.prewhite = 0;
            else
                expr.prewhite = LineColumn.make(0, 1);
            args.addExpression(expr);
            return expr;
	}
        

	public Expression addArg(int op) {
            return addArg(Expression.newInstance(this, op));
	}


	/**
	 * Marks dirty only when the list reports that something was actually removed or cleared.
	 */
	public void removeArg(Expression expr) {
            if (args != null && args.removeExpression(expr))
                setDirty();
	}


        public void clearArgs() {
            if (args != null && args.clearExpressions())
                setDirty();
	}


	// evaluates a static method call "pkg.Class.method(args)" by reflection
	protected void calcValue() {
            try {
                // method name
                Identifier id = (Identifier)meth;
                String ident = id.getFullname();
                
                int dot_idx = ident.lastIndexOf('.');
                if (dot_idx <= 0) return;
                
                String cname = ident.substring(0, dot_idx);
                String mname = ident.substring(dot_idx + 1);
                
                // arguments
                int count = args.getExpressionCount();
                Object[] argv = new Object[count];
                Class[] argvt = new Class[count];
                for (int i = 0; i < count; i++) {
                    Expression arg = args.getExpression(i);
                    argv[i] = arg.getValue();
                    argvt[i] = arg.getValueType();
                }
                
                // Get class to invoke
                Class cls = Class.forName(cname);
                // Find the method
                java.lang.reflect.Method m = cls.getMethod(mname, argvt);
                // Execute
                value = m.invoke(null, argv);
                
                assert Trace.trace("insync.java",
                      "E.A.getValue:" + value);
            } catch (Exception ex) { }
	}
        
    } // Apply
    
   	        
    public static class NewClass extends Expression {
        
	Expression encl;
	Identifier clazz;
        int midwhite;
        int midwhite2;
        ExpressionList args;
	Clazz def;


	NewClass(JavaNode parent, Tree.NewClass node) {
            super(parent, node);
            // Consumes the tokens in order "new", enclosing expression, class name, whitespace
            // before "(", "(", arguments, whitespace before ")", ")", then an optional anonymous
            // class body.
            popNextToken(Tokens.NEW);
            encl = Expression.newInstance(this, node.encl);
            clazz = new Identifier(this, node.clazz);
            midwhite = popNextWhite();
            popNextToken(Tokens.LPAREN);
            args = ExpressionList.newInstance(this, node.args);
            midwhite2 = popNextWhite();
            popNextToken(Tokens.RPAREN);
	    if (node.def != null) {
                def = new Clazz(this, node.def,
                                    getContainingClass(), clazz);
            }
	}

	
	/**
	 * Starts with an empty argument list but no class; setClazz must be called before writeTo,
	 * which dereferences clazz.
	 */
	NewClass(JavaNode parent) {
            super(parent);
            prewhite = LineColumn.make(0, 1);
            args = new ExpressionList(this);
	}
        
        
	/**
	 * An enclosing expression is written before "new" as "encl.new", and an anonymous body, if
	 * present, follows the closing parenthesis.
	 */
	public void writeTo(Writer w) throws java.io.IOException {
            super.writeTo(w);		// write prespace
            if (encl != null) {
                encl.writeTo(w);
                w.write(".");
            }
            w.write("new");
            clazz.writeTypeTo(w);
            writeWhiteTo(w, midwhite);
            w.write("(");
            if (args != null)
                args.writeTo(w);
            writeWhiteTo(w, midwhite2);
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

	
	public void setClazz(String clazz) {
            setClazz(new Identifier(this, clazz, IDENT));
	}
	
	
	public Expression getClazz() {
            return clazz;
	}
    

	public ExpressionList getArgs() {
            if (args == null)
                args = new ExpressionList(this);
            return args;
	}


        public Expression setArgs(Expression expr) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            else
                args.clearExpressions();
            expr.prewhite = 0;
            args.addExpression(expr);
            return expr;
	}


	public Expression setArgs(int op) {
            return setArgs(Expression.newInstance(this, op));
	}	


        public Expression addArg(Expression expr) {
            setDirty();
            if (args == null)
                args = new ExpressionList(this);
            if (args.getExpressionCount() == 0)
                expr.prewhite = 0;
            else
                expr.prewhite = LineColumn.make(0, 1);
            args.addExpression(expr);
            return expr;
	}
        

	public Expression addArg(int op) {
            return addArg(Expression.newInstance(this, op));
	}

	
	public void removeArg(Expression expr) {
            if (args != null && args.removeExpression(expr))
                setDirty();
	}


        public void clearArgs() {
            if (args != null && args.clearExpressions())
                setDirty();
	}


	/**
	 * Creates the anonymous class body only once; repeated calls return the same body without
	 * marking the node dirty again.
	 */
	public Clazz addDef() {
            if (def == null) {
                setDirty();
                def = new Clazz(this, (String)null,
                                getContainingClass(), true);
	    }
            return def;
	}

	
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
        

	// instantiates the class by reflection from literal and array arguments
	protected void calcValue() {
            try {
                // arguments
                int count = args.getExpressionCount();
                Object[] argv = new Object[count];
                Class[] argvt = new Class[count];
                for (int i = 0; i < count; i++) {
                    Expression arg = args.getExpression(i);
                    if (arg instanceof Literal) {
                        Literal l = (Literal)arg;
                        argv[i] = l.getValue();
                        argvt[i] = l.getValueType();
                    } else if (arg instanceof NewArray) {
                        NewArray na = (NewArray)arg;
                        argv[i] = na.getValue();
                        argvt[i] = argv[i].getClass();
                    }
                }
                // Get class to invoke
                Class cls = Class.forName(clazz.getFullname());
                // Find the constructor
                Constructor ctor = cls.getConstructor(argvt);
                // Execute
                value = ctor.newInstance(argv);
                
                assert Trace.trace("insync.java",
                      "E.NC.getValue:" + value);
            } catch (Exception ex) { }
	}
        

        /**
         * Derives the type from the class name alone, so it can succeed even when calcValue could
         * not build an instance; it returns null if the class cannot be loaded.
         */
        public Class getValueType() {
            try {
                return Class.forName(clazz.getFullname());
            } catch (Exception ex) { }
	    return null;
	}
    
    } // NewClass
    

    public static class TypeTest extends Infix {

	Expression expr;
	Identifier clazz;

	
	/**
	 * The left operand is built first, then gather captures the whitespace before "instanceof",
	 * then the type name.
	 */
	TypeTest(JavaNode parent, Tree.TypeTest node) {
            super(parent, node);
            expr = Expression.newInstance(this, node.expr);
	    gather(node);
            clazz = new Identifier(this, node.clazz);
	}


	TypeTest(JavaNode parent) {
            super(parent);
	}
	
	
        public void writeTo(Writer w) throws java.io.IOException {
            writeCommentTo(w);
            checkStop();
            expr.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write("instanceof");
            if (clazz != null)
                clazz.writeTypeTo(w);
	}        
    

	public Expression getExpression() {
            return expr;
	}


	public Expression setExpression(Expression expr) {
            setDirty();
            if (this.expr != null)
                this.expr.dispose();
            this.expr = expr;
            return this.expr;
	}


	public Expression setExpression(int op) {
            return setExpression(Expression.newInstance(this, op));
	}
	
	
	public Identifier getClazz() {
            return clazz;
	}
        
	
	public Identifier setClazz(Identifier clazz) {
            setDirty();
            if (this.clazz != null)
                this.clazz.dispose();
            this.clazz = clazz;
            return this.clazz;
	}

	
	public Identifier setClazz(String clazz) {
            return setClazz(new Identifier(this, clazz, IDENT));
	}
    
	
	/**
	 * A null operand gives FALSE, since isInstance(null) is false; if the type name cannot be
	 * loaded, value stays null.
	 */
	protected void calcValue() {
            try {
                Object instance = expr.getValue();
                Class t = Class.forName(clazz.getFullname());
                value = t.isInstance(instance) ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception ex) { }
	}
    
	
	/**
	 * Always boolean, even when no value could be computed.
	 */
	public Class getValueType() {
	    return boolean.class;
	}
    
    } // TypeTest
     
  
    public static class NewArray extends Expression {
        
        Identifier      elemtype;
	ExpressionList  dims;
	ExpressionList  elems;
        
        
	/**
	 * The element type and dimension list appear only for "new T[...]" forms; an initializer-only
	 * form such as "{1, 2}" sets just elems.
	 */
	NewArray(JavaNode parent, Tree.NewArray node) {
            super(parent, node);
            popNextToken(Tokens.NEW);
            if (node.elemtype != null) {
                elemtype = new Identifier(this, node.elemtype);
                dims = new ExpressionList(this, node.dims, "[", "]");
            }
            if (node.elems != null) {
                elems = ExpressionList.newInstance(this, node.elems);
            }
	}
        
        
        // Builds an array creation node from an array value
	NewArray(JavaNode parent, Object value) {
            super(parent);
            
            // Get value class and component class
            Class valClass = value.getClass();
            // If not array, this is a BUG
            assert valClass.isArray();
            Class compClass = valClass.getComponentType();
            
            Object[] valArray = (Object[])value;
            
            assert Trace.trace("insync.java", "E.NewArray:" + value
                  + " valClass:" + valClass
                  + " comClass:" + compClass
                  + " len:" + valArray.length);
            
            // Get component type
            elemtype = new Identifier(this, compClass.getName(), TYPEIDENT);
            // Empty set of dimensions
            dims = new ExpressionList(this, null, "[", "]");
            // Copy elements to list
            elems = ExpressionList.newInstance(this);
            for (int i = 0; i < valArray.length; i++) {
                Expression elem = newInstance(this, valArray[i], null);
                assert Trace.trace("insync.java", "  E.NewArray elem["+i+"]:" + elem);
                elems.addExpression(elem);
            }
        } 
        
        
	/**
	 * With both type and initializer present, "[] " is written before the braces, giving "new T[]
	 * { ... }"; an initializer alone writes only the braces.
	 */
	public void writeTo(Writer w) throws java.io.IOException {
            super.writeTo(w);	// write preceding space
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
	 * Needs both elemtype and elems. Array.newInstance is cast to Object[], and names such as
	 * "int" cannot be loaded by Class.forName, so primitive arrays never evaluate; an element of
	 * the wrong type raises ArrayStoreException. Every such failure is swallowed, leaving value
	 * null.
	 */
	protected void calcValue() {
            try {
                // Arguments
                int count = elems.getExpressionCount();
                // Element class
                Class elemClass = Class.forName(elemtype.getFullname());
                // Construct a new array instance
                Object[] array = (Object[])Array.newInstance(elemClass, count);
                for (int i = 0; i < count; i++) {
                    Expression elem = (Expression)elems.getExpression(i);
                    array[i] = elem.getValue();
                }
                value = array;
                
                assert Trace.trace("insync.java",
                      "E.NA.getValue:" + value);
            } catch (Exception ex) { }
	}

    } // NewArray
    
    
    public static class TypeCast extends Expression {

	Identifier clazz;
	Expression expr;

	
	/**
	 * The type inside the parentheses is built before the operand, matching source order.
	 */
	TypeCast(JavaNode parent, Tree.TypeCast node) {
            super(parent, node);
            clazz = new Identifier(this, node.clazz);
            expr = Expression.newInstance(this, node.expr);
	}


	TypeCast(JavaNode parent) {
            super(parent);
	}
	
	
	public void writeTo(Writer w) throws java.io.IOException {
            super.writeTo(w);
            w.write("(");
            clazz.writeTypeTo(w);
            w.write(")");
            if (expr != null)
                expr.writeTo(w);
	}
    
	/**
	 * The operand's value passes through with no conversion, so "(long) 5" yields Integer 5 while
	 * getValueType names the cast type.
	 */
	protected void calcValue() {
            value = expr.getValue();
	}
	
	public Expression getExpression() {
	    return expr;
	}


	public Expression setExpression(Expression expr) {
            setDirty();
            if (this.expr != null)
                this.expr.dispose();
            this.expr = expr;
            return this.expr;
	}


	public Expression setExpression(int op) {
            return setExpression(Expression.newInstance(this, op));
	}
	
	
	public Identifier getClazz() {
	    return clazz;
	}
        
	
	/**
	 * The new type's prewhite is cleared so nothing is written between "(" and the type name.
	 */
	public Identifier setClazz(Identifier clazz) {
            setDirty();
            if (this.clazz != null)
                this.clazz.dispose();
            this.clazz = clazz;
            this.clazz.prewhite = 0;
            return this.clazz;
	}

	
	public Identifier setClazz(String clazz) {
            return setClazz(new Identifier(this, clazz, IDENT));
	}
    
	
	/**
	 * Loads the cast type by name; primitive names such as "long" cannot be loaded this way, so
	 * they yield null.
	 */
	public Class getValueType() {
            try {
                return Class.forName(clazz.getFullname());
            } catch (Exception ex) { }
	    return null;
	}


    } // TypeCast
    

    public static class Indexed extends Infix {
        
	Expression indexed;
	Expression index;

	
	/**
	 * Order follows the source: array expression, whitespace before "[", "[", index, "]".
	 */
	Indexed(JavaNode parent, Tree.Indexed node) {
            super(parent, node);
            indexed = Expression.newInstance(this, node.indexed);
            gather(node);
            popNextToken(Tokens.LBRACKET);
            index = Expression.newInstance(this, node.index);
            popNextToken(Tokens.RBRACKET);
	}

	
	Indexed(JavaNode parent) {
            super(parent);
	}
	
	
	public void writeTo(Writer w) throws java.io.IOException {
            writeCommentTo(w);
            checkStop();    // Might need to consume dangling trailing comments...
            indexed.writeTo(w);
            writeWhiteTo(w, prewhite);
            w.write("[");
            index.writeTo(w);
            w.write("]");
	}
    
	
	public Expression getExpression() {
            return indexed;
	}


	public Expression setExpression(Expression expr) {
            setDirty();
            if (indexed != null)
                indexed.dispose();
            indexed = expr;
            return indexed;
	}


	public Expression setExpression(int op) {
            return setExpression(Expression.newInstance(this, op));
	}


	public Expression getIndex() {
            return index;
	}


	public Expression setIndex(Expression expr) {
            setDirty();
            if (index != null)
                index.dispose();
            index = expr;
            return index;
	}


	public Expression setIndex(int op) {
            return setIndex(Expression.newInstance(this, op));
	}

	/**
	 * Array element access is never evaluated, so its value stays null.
	 */
	protected void calcValue() {
	}
	
    } // Indexed
    
} // Expression
