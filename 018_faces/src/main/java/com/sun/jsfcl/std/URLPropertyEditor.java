package com.sun.jsfcl.std;

import java.beans.PropertyEditorSupport;

/**
 * Editor of a URL property given as text, e.g. "/resources/stylesheet.css" (a path under the web
 * folder) or "images/logo.gif" (relative to the page); an empty text is no URL.
 */
public class URLPropertyEditor extends PropertyEditorSupport {

    public String getAsText() {
        Object v = getValue();
        return v == null ? "" : v.toString(); // NOI18N
    }

    public void setAsText(String text) {
        // Surrounding spaces are dropped; blank text stores null, not an empty string.
        String url = text == null ? "" : text.trim(); // NOI18N
        setValue(url.length() == 0 ? null : url);
    }

    public String getJavaInitializationString() {
        Object v = getValue();
        // Backslashes are escaped before quotes; done the other way, the backslash added before
        // each quote would be doubled again.
        return v == null ? "null" : "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\""; // NOI18N
    }
}
