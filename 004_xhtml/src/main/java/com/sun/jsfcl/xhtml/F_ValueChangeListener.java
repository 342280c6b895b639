package com.sun.jsfcl.xhtml;

/**
 * Bean behind the valueChangeListener tag; type (the listener's class name) is null until set.
 */
public class F_ValueChangeListener {

    private String type;

    public F_ValueChangeListener() {
    }

    public String getType() {
        return type;
    }

    /**
     * The name is only stored; no class is loaded or checked here.
     */
    public void setType(String type) {
        this.type = type;
    }

}
