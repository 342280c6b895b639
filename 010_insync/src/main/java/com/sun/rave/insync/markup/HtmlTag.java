package com.sun.rave.insync.markup;

import java.util.HashMap;
import java.util.Map;

/** A tag of the page's markup by its local name (h:form is a form): one instance per name. */
public class HtmlTag {
    private static final Map<String, HtmlTag> tags = new HashMap<String, HtmlTag>();

    /**
     * This field must stay below tags: static fields initialize in order, and getTag needs the
     * map.
     */
    public static final HtmlTag FORM = getTag("form"); // NOI18N

    private final String name;

    private HtmlTag(String name) {
        this.name = name;
    }

    /**
     * Synchronized because the map is a plain HashMap. One instance per name lets tags be compared
     * with ==.
     */
    public static synchronized HtmlTag getTag(String name) {
        HtmlTag t = tags.get(name);
        if (t == null) {
            t = new HtmlTag(name);
            tags.put(name, t);
        }
        return t;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
