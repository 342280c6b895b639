/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.parser;

import java.util.HashMap;

/** The tokens of Java, by javac's names; each knows the token kind javaparser's lexer gives it. */
public enum Tokens {
    EOF, ERROR, IDENTIFIER,
    ABSTRACT, ASSERT, BOOLEAN, BREAK, BYTE, CASE, CATCH, CHAR, CLASS, CONST, CONTINUE, DEFAULT("_DEFAULT"), DO,
    DOUBLE, ELSE, ENUM, EXTENDS, FINAL, FINALLY, FLOAT, FOR, GOTO, IF, IMPLEMENTS, IMPORT, INSTANCEOF, INT,
    INTERFACE, LONG, NATIVE, NEW, PACKAGE, PRIVATE, PROTECTED, PUBLIC, RETURN, SHORT, STATIC, STRICTFP, SUPER,
    SWITCH, SYNCHRONIZED, THIS, THROW, THROWS, TRANSIENT, TRY, VOID, VOLATILE, WHILE,
    INTLITERAL("INTEGER_LITERAL"), LONGLITERAL("LONG_LITERAL"), FLOATLITERAL, DOUBLELITERAL("FLOATING_POINT_LITERAL"),
    CHARLITERAL("CHARACTER_LITERAL"), STRINGLITERAL("STRING_LITERAL"), TRUE, FALSE, NULL,
    LPAREN, RPAREN, LBRACE, RBRACE, LBRACKET, RBRACKET, SEMI("SEMICOLON"), COMMA, DOT, ELLIPSIS,
    MONKEYS_AT("AT"), EQ("ASSIGN"), GT, LT, BANG, TILDE, QUES("HOOK"), COLON, EQEQ("EQ"), LTEQ("LE"), GTEQ("GE"),
    BANGEQ("NE"), AMPAMP("SC_AND"), BARBAR("SC_OR"), PLUSPLUS("INCR"), SUBSUB("DECR"), PLUS, SUB("MINUS"), STAR,
    SLASH, AMP("BIT_AND"), BAR("BIT_OR"), CARET("XOR"), PERCENT("REM"), LTLT("LSHIFT"), GTGT, GTGTGT,
    PLUSEQ("PLUSASSIGN"), SUBEQ("MINUSASSIGN"), STAREQ("STARASSIGN"), SLASHEQ("SLASHASSIGN"), AMPEQ("ANDASSIGN"),
    BAREQ("ORASSIGN"), CARETEQ("XORASSIGN"), PERCENTEQ("REMASSIGN"), LTLTEQ("LSHIFTASSIGN"),
    GTGTEQ("RSIGNEDSHIFTASSIGN"), GTGTGTEQ("RUNSIGNEDSHIFTASSIGN");

    private final String kind;
    private static final HashMap<String, Tokens> byKind = new HashMap<String, Tokens>();

    static {
        for (Tokens t : values())
            byKind.put(t.kind, t);
    }

    Tokens() {
        kind = name();
    }

    Tokens(String kind) {
        this.kind = kind;
    }

    /** The token of a javaparser token kind; the words that later Java made keywords are identifiers. */
    static Tokens ofKind(String kind) {
        Tokens t = byKind.get(kind);
        // Every javaparser kind without an entry here, symbols included, comes back as IDENTIFIER;
        // javac never reads a symbol as an identifier.
        return t != null ? t : IDENTIFIER;
    }
}
