/*
 * Stand-in for the old javac API (com.sun.tools.javac.*) that 010_insync's Java source model is written
 * against; no served package holds it in that form. Parsing is handed to javaparser-core. Written from its
 * callers only; see README "Stand-ins".
 */
package com.sun.tools.javac.parser;

import com.github.javaparser.JavaParser;
import com.github.javaparser.JavaToken;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.Options;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;

/**
 * Reads the tokens of a source text in order, as javac's scanner does: each call of nextToken reports the
 * whitespace, line ends and comments before the next token through the process hooks (pos and endPos give
 * the span of each while its hook runs), then stops at the token. The text is lexed and parsed by
 * javaparser-core, at the -source level of the options; the parser takes the result from here.
 */
public class Scanner {
    public enum CommentStyle { LINE, BLOCK, JAVADOC }

    public static class Factory {
        public static final Context.Key<Factory> scannerFactoryKey = new Context.Key<Factory>();
        final Options options;

        protected Factory(Context context) {
            context.put(scannerFactoryKey, this);
            options = Options.instance(context);
        }

        public static Factory instance(Context context) {
            Factory f = context.get(scannerFactoryKey);
            return f != null ? f : new Factory(context);
        }

        public Scanner newScanner(char[] input, int inputLength) {
            return new Scanner(this, input, inputLength);
        }

        public Scanner newScanner(InputStream in, String encoding) throws IOException {
            char[] buf = new String(in.readAllBytes(),
                encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding)).toCharArray();
            return newScanner(buf, buf.length);
        }
    }

    final char[] buf;
    final int buflen;
    final ParseResult<CompilationUnit> result;
    /** The start in buf of each of javaparser's tokens. */
    final IdentityHashMap<JavaToken, Integer> starts = new IdentityHashMap<JavaToken, Integer>();
    private JavaToken next;
    private Tokens token;
    private int pos, endPos;

    protected Scanner(Factory fac, char[] input, int inputLength) {
        buf = input;
        buflen = inputLength;
        ParserConfiguration config = new ParserConfiguration();
        // Only -source 1.4 is read here; any other value leaves javaparser's default level, while
        // javac sets its keywords for each source level.
        if ("1.4".equals(fac.options.get("-source")))
            config.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_1_4);
        result = new JavaParser(config).parse(new String(input, 0, inputLength));
        // With no tree from javaparser, every nextToken gives EOF at once, where javac scans the
        // text anyway and reports its errors.
        next = result.getResult().flatMap(Node::getTokenRange).map(r -> r.getBegin().findFirstToken()).orElse(null);
        int p = 0;
        for (JavaToken t = next; t != null; t = t.getNextToken().orElse(null)) {
            starts.put(t, p);
            p += t.getText().length();
        }
    }

    static String kind(JavaToken t) {
        return JavaToken.Kind.valueOf(t.getKind()).name();
    }

    public void nextToken() {
        while (next != null && !kind(next).equals("EOF")) {
            JavaToken t = next;
            next = t.getNextToken().orElse(null);
            pos = starts.get(t);
            endPos = pos + t.getText().length();
            switch (t.getCategory()) {
            case WHITESPACE_NO_EOL:
                while (next != null && next.getCategory() == JavaToken.Category.WHITESPACE_NO_EOL && !kind(next).equals("EOF")) {
                    endPos += next.getText().length();
                    next = next.getNextToken().orElse(null);
                }
                processWhiteSpace();
                continue;
            case EOL:
                processLineTerminator();
                continue;
            case COMMENT:
                processComment(kind(t).equals("SINGLE_LINE_COMMENT") ? CommentStyle.LINE
                    : kind(t).equals("JAVADOC_COMMENT") ? CommentStyle.JAVADOC : CommentStyle.BLOCK);
                continue;
            default:
                token = Tokens.ofKind(kind(t));
                if (token == Tokens.DOUBLELITERAL && "fF".indexOf(buf[endPos - 1]) >= 0)
                    token = Tokens.FLOATLITERAL;
                // javaparser splits shifts into '>' tokens; javac reads ">>" and ">>>" as one
                while (token == Tokens.GT || token == Tokens.GTGT) {
                    if (next == null || !kind(next).equals("GT") || starts.get(next) != endPos)
                        break;
                    token = token == Tokens.GT ? Tokens.GTGT : Tokens.GTGTGT;
                    endPos++;
                    next = next.getNextToken().orElse(null);
                }
                return;
            }
        }
        token = Tokens.EOF;
        pos = endPos = buflen;
    }

    public Tokens token() {
        return token;
    }

    public int pos() {
        return pos;
    }

    public int endPos() {
        return endPos;
    }

    protected void processComment(CommentStyle style) {
    }

    protected void processWhiteSpace() {
    }

    protected void processLineTerminator() {
    }
}
