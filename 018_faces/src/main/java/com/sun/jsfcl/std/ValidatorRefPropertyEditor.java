package com.sun.jsfcl.std;

/**
 * Edits a component's validator method binding as its expression, e.g.
 * <code>#{Page1.lengthValidator1.validate}</code>.
 */
public class ValidatorRefPropertyEditor extends MethodBindingPropertyEditor {
}
