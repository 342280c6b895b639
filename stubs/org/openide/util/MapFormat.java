/*
 * Stand-in for the desktop platform host API (org.openide.util), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.util;

public class MapFormat extends java.text.Format {
    public MapFormat(java.util.Map args) {}
    public StringBuffer format(Object o, StringBuffer sb, java.text.FieldPosition p) { return null; }
    public Object parseObject(String s, java.text.ParsePosition p) { return null; }
}
