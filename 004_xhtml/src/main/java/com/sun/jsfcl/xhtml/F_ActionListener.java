package com.sun.jsfcl.xhtml;

/**
 * Bean behind the actionListener tag; type (the listener's class name) is null until set.
 */
public class F_ActionListener {

    private String type;

    public F_ActionListener() {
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
