package com.sun.beans2.live.markup;

import com.sun.beans2.live.LiveBean;

import org.w3c.dom.Element;

/**
 * A live bean that stands for an element of the page's markup (an HTML element such as a div).
 */
public interface MarkupLiveBean extends LiveBean {

    /** The element in the page's document; changing it changes the page's source. */
    public Element getElement();
}
