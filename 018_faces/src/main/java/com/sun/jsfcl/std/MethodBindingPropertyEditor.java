package com.sun.jsfcl.std;

/**
 * Edits a method binding property (such as valueChangeListener) as its expression, e.g.
 * <code>#{Page1.nameChanged}</code>.
 */
public class MethodBindingPropertyEditor extends ValueBindingPropertyEditor {
}
