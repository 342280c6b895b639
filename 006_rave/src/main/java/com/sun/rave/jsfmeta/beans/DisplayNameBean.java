/*
 * Holds one display name with its language in final fields; ComponentBean.getDisplayName matches
 * on the language.
 */
package com.sun.rave.jsfmeta.beans;

/** A display name and its language ("" for none). */
public class DisplayNameBean {
    private final String lang;
    private final String displayName;

    public DisplayNameBean(String lang, String displayName) {
        this.lang = lang;
        this.displayName = displayName;
    }

    public String getLang() {
        return lang;
    }

    public String getDisplayName() {
        return displayName;
    }
}
