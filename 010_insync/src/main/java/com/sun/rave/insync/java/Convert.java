package com.sun.rave.insync.java;

/** Escapes text for Java char and string literals. */
class Convert {
    static String quoteChars(String s) {
        return quote(s, '\'');
    }

    static String quoteString(String s) {
        return quote(s, '"');
    }

    private static String quote(String s, char quote) {
        // Sized for the unescaped text; escapes grow it.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '\b': sb.append("\\b"); break;
            case '\t': sb.append("\\t"); break;
            case '\n': sb.append("\\n"); break;
            case '\f': sb.append("\\f"); break;
            case '\r': sb.append("\\r"); break;
            case '\\': sb.append("\\\\"); break;
            default:
                // Only the delimiting quote is escaped: quoteString("it's") keeps the apostrophe,
                // quoteChars gives it\'s.
                if (ch == quote)
                    sb.append('\\').append(ch);
                else if (Character.isISOControl(ch))
                    sb.append(String.format("\\u%04x", (int)ch));
                else
                    sb.append(ch);
            }
        }
        return sb.toString();
    }
}
