package com.sun.rave.css2;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.rave.designer.WebForm;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** What the design view knows of a page's JSF beans. */
public class FacesSupport {
    private FacesSupport() {
    }

    /** The element of the page a bean stands for, null if none. */
    public static Element getElement(LiveBean bean) {
        return bean instanceof MarkupLiveBean ? ((MarkupLiveBean) bean).getElement() : null;
    }

    /**
     * Whether the bean is part of the page itself rather than a component on it: the html, head,
     * body or view element, or the page's form (the first form), which holds its components.
     */
    public static boolean isSpecialBean(WebForm webform, LiveBean bean) {
        Element e = getElement(bean);
        if (e == null) {
            return false;
        }
        String tag = e.getLocalName();
        // Compares local names, so the namespace prefix of view or form plays no part.
        if (tag.equals("html") || tag.equals("head") || tag.equals("body") || tag.equals("view")) { // NOI18N
            return true;
        }
        if (!tag.equals("form")) { // NOI18N
            return false;
        }
        Element body = webform.getDocument().getBody();
        // "*" matches any namespace, and item(0) is the first form in document order. Without a
        // body, no form counts as the page's form.
        Node first = body == null ? null : body.getElementsByTagNameNS("*", "form").item(0); // NOI18N
        // Compared by identity, so every other form is an ordinary component.
        return first == e;
    }
}
