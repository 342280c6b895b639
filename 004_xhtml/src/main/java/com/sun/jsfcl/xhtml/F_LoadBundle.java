package com.sun.jsfcl.xhtml;

/**
 * Bean behind the loadBundle tag: the resource bundle's base name and the request attribute it is
 * published under. Both are null until set.
 */
public class F_LoadBundle {

    private String basename;
    private String var;

    public F_LoadBundle() {
    }

    public String getBasename() {
        return basename;
    }

    public void setBasename(String basename) {
        this.basename = basename;
    }

    public String getVar() {
        return var;
    }

    /**
     * The name is only stored; nothing here checks it, nor that basename names an existing bundle.
     */
    public void setVar(String var) {
        this.var = var;
    }

}
