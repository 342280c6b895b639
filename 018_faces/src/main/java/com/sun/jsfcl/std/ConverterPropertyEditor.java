package com.sun.jsfcl.std;

/**
 * Edits a component's converter as a binding to a converter bean, e.g.
 * <code>#{Page1.numberConverter1}</code>.
 */
public class ConverterPropertyEditor extends ValueBindingPropertyEditor {
}
