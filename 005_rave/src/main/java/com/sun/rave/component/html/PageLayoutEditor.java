/*
 * Property editor that shows an integer page-layout mode as one of two localised names and turns
 * those names back into integers.
 */
package com.sun.rave.component.html;

import java.beans.PropertyEditorSupport;

import org.openide.util.NbBundle;

public class PageLayoutEditor extends PropertyEditorSupport {

    /**
     * The two names come from the bundle, in that order; index 0 stands for layout value 0 and
     * index 1 for value 1.
     */
    private String[] tags =  {NbBundle.getMessage(PageLayoutEditor.class, "GridLayout"), NbBundle.getMessage(PageLayoutEditor.class, "FlowLayout")};

    /**
     * Returns Java source for the integer layout value.
     */
    public String getJavaInitializationString() {
        // Assumes the current value is an Integer; a value of 1 produces the source text "1".
        return String.valueOf(((Integer) getValue()).intValue());
    }

    public String getAsText() {
        // Any value other than 0 is shown as the second name, so 2 or -1 both read as tags[1].
        return ((Integer) getValue()).intValue() == 0 ? tags[0] : tags[1];
    }
    
    public void setAsText(String str) throws IllegalArgumentException {
        // Only an exact, case-sensitive match with one of the two names is accepted; any other
        // text throws IllegalArgumentException carrying that text.
        if (str.equals(tags[0])) {
            setValue(new Integer(0));
        } else if (str.equals(tags[1])) {
            setValue(new Integer(1));
        } else {
            throw new IllegalArgumentException(str);
        }
    }

    public String[] getTags() {
        return tags;
    }
}
