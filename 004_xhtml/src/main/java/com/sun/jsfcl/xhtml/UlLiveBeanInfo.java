package com.sun.jsfcl.xhtml;

/**
 * Live bean info of an unordered list.
 */
public class UlLiveBeanInfo extends XhtmlLiveBeanInfo {

    /**
     * Does not override getText, so a new list starts without default text.
     */
    public Class getBeanClass() {
        return Ul.class;
    }
}
