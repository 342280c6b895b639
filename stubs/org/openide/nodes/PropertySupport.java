/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.nodes;

public class PropertySupport extends org.openide.nodes.Node.Property {
    public PropertySupport(String name, Class type, String displayName, String shortDescription, boolean canR, boolean canW) {}
    PropertySupport() {}
    public static class Reflection extends org.openide.nodes.Node.Property {
        public Reflection(Object instance, Class valueType, String getter, String setter) throws NoSuchMethodException {}
        public void setPropertyEditorClass(Class c) {}
    }
    public static abstract class ReadOnly extends org.openide.nodes.PropertySupport {
        public ReadOnly(String name, Class type, String displayName, String shortDescription) {}
    }
}
