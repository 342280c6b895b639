package com.sun.beans2.live.markup;

import com.sun.beans2.live.LiveBean;
import org.w3c.dom.Element;

/**
 * A live bean that stands for an element of its page's markup.
 */
public interface MarkupLiveBean extends LiveBean {

    /** The bean's element in the page's DOM, null for a bean that has no markup. */
    public Element getElement();
}
