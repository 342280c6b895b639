/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * PropertySupport: a node property with a name, texts and read/write flags; Reflection reads and writes a bean's
 * value through named getter and setter methods; ReadOnly cannot be written.
 */
package org.openide.nodes;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertySupport extends org.openide.nodes.Node.Property {
    private boolean canR;
    private boolean canW;

    public PropertySupport(String name, Class type, String displayName, String shortDescription, boolean canR, boolean canW) {
        super(type);
        setName(name);
        setDisplayName(displayName);
        setShortDescription(shortDescription);
        this.canR = canR;
        this.canW = canW;
    }

    PropertySupport() {}

    public boolean canRead() { return canR; }
    public boolean canWrite() { return canW; }

    public static class Reflection extends org.openide.nodes.Node.Property {
        protected Object instance;
        private final Method getter;
        private final Method setter;
        private Class editorClass;

        /** getter and setter name public methods of instance; either may be null. */
        public Reflection(Object instance, Class valueType, String getter, String setter) throws NoSuchMethodException {
            super(valueType);
            this.instance = instance;
            this.getter = getter == null ? null : accessible(instance.getClass().getMethod(getter));
            this.setter = setter == null ? null : accessible(instance.getClass().getMethod(setter, valueType));
        }

        private static Method accessible(Method m) {
            try {
                m.setAccessible(true); // public methods of non-public classes
            } catch (RuntimeException e) {
                // stays as it is
            }
            return m;
        }

        public boolean canRead() { return getter != null; }
        public boolean canWrite() { return setter != null; }

        public Object getValue() throws IllegalAccessException, InvocationTargetException {
            if (getter == null) {
                return super.getValue();
            }
            return getter.invoke(instance);
        }

        public void setValue(Object v) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            if (setter == null) {
                super.setValue(v);
                return;
            }
            setter.invoke(instance, v);
        }

        public void setPropertyEditorClass(Class c) { editorClass = c; }

        public PropertyEditor getPropertyEditor() {
            if (editorClass != null) {
                try {
                    return (PropertyEditor) editorClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | ClassCastException e) {
                    org.openide.ErrorManager.getDefault().notify(org.openide.ErrorManager.INFORMATIONAL, e);
                }
            }
            return super.getPropertyEditor();
        }
    }

    public static abstract class ReadOnly extends org.openide.nodes.PropertySupport {
        public ReadOnly(String name, Class type, String displayName, String shortDescription) {
            super(name, type, displayName, shortDescription, true, false);
        }
    }
}
