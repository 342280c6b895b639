/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * MapFormat: replaces each {key} of a text by the map's value for key; unknown keys stay as they are.
 */
package org.openide.util;

import java.util.Iterator;
import java.util.Map;

public class MapFormat extends java.text.Format {
    private final Map args;

    public MapFormat(java.util.Map args) { this.args = args; }

    public StringBuffer format(Object o, StringBuffer sb, java.text.FieldPosition p) {
        String text = String.valueOf(o);
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open + 1);
            if (close < 0) {
                break;
            }
            String key = text.substring(open + 1, close);
            sb.append(text, i, open);
            if (args.containsKey(key)) {
                sb.append(args.get(key));
            } else {
                sb.append(text, open, close + 1);
            }
            i = close + 1;
        }
        return sb.append(text.substring(i));
    }

    /** The reverse: each value found in the text becomes {key} again. */
    public Object parseObject(String s, java.text.ParsePosition p) {
        String text = s.substring(p.getIndex());
        for (Iterator it = args.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String v = String.valueOf(e.getValue());
            if (v.length() > 0) {
                text = text.replace(v, "{" + e.getKey() + "}");
            }
        }
        p.setIndex(s.length());
        return text;
    }
}
