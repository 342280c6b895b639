/*
 * Wraps one managed-bean element of a FacesConfigUnit. Each getter reads the trimmed text of one
 * named child element and returns "" when that child is absent. Each setter rewrites that child's
 * text. When the child is absent, the setter first creates it and inserts it through the unit, so
 * the children stay in name, class, scope order. Scope is a fixed set of instances whose toString
 * is the text that gets written.
 */
package com.sun.rave.insync.faces.config;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A &lt;managed-bean&gt; of a faces config file: its name, class and scope are the texts of its
 * managed-bean-name, managed-bean-class and managed-bean-scope children.
 */
public class ManagedBean {

    public static final ManagedBean[] EMPTY_ARRAY = {};

    /** The scopes a managed bean lives in, as the config file names them. */
    public static class Scope {
        public static final Scope NONE = new Scope("none"); // NOI18N
        public static final Scope REQUEST = new Scope("request"); // NOI18N
        public static final Scope SESSION = new Scope("session"); // NOI18N
        public static final Scope APPLICATION = new Scope("application"); // NOI18N

        private final String name;

        private Scope(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * The order the three children keep. set uses a tag's index here to find the existing sibling
     * a new child must go before.
     */
    private static final java.util.List<String> ORDER = java.util.Arrays.asList(
            "managed-bean-name", "managed-bean-class", "managed-bean-scope"); // NOI18N

    private final FacesConfigUnit unit;

    private final Element element;

    ManagedBean(FacesConfigUnit unit, Element element) {
        this.unit = unit;
        this.element = element;
    }

    Element getElement() {
        return element;
    }

    public String getName() {
        return get("managed-bean-name"); // NOI18N
    }

    public void setName(String name) {
        set("managed-bean-name", name); // NOI18N
    }

    public String getClazz() {
        return get("managed-bean-class"); // NOI18N
    }

    public void setClazz(String clazz) {
        set("managed-bean-class", clazz); // NOI18N
    }

    public String getScope() {
        return get("managed-bean-scope"); // NOI18N
    }

    /**
     * Taking a Scope rather than a String means only the four scope names can be written.
     */
    public void setScope(Scope scope) {
        set("managed-bean-scope", scope.toString()); // NOI18N
    }

    private Element child(String tag) {
        // Only direct children are searched, and the first match wins.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private String get(String tag) {
        Element e = child(tag);
        // An absent child reads as "" rather than null, so toString never prints null for these
        // parts.
        return e == null ? "" : e.getTextContent().trim();
    }

    private void set(String tag, String value) {
        Element e = child(tag);
        if (e == null) {
            // the config's order: name, class, scope
            Element before = null;
            // For example, setting the class when name and scope exist starts at index 2 and finds
            // the scope, so the class goes before it. Setting the scope starts at 3, past the end,
            // so before stays null. A tag not in ORDER gives index 0, and the loop is skipped.
            for (int i = ORDER.indexOf(tag) + 1; before == null && i > 0 && i < ORDER.size(); i++) {
                before = child(ORDER.get(i));
            }
            e = unit.getSourceDom().createElement(tag);
            // With a null before, the element goes last, as addManagedBean relies on.
            unit.insertElement(element, e, before);
        }
        e.setTextContent(value);
    }

    public String toString() {
        return getName() + " (" + getClazz() + ", " + getScope() + ")"; // NOI18N
    }
}
