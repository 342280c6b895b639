package com.sun.jsfcl.xhtml;

import com.sun.beans2.Result;
import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.jsfcl.std.HtmlLiveBeanInfoBase;

import org.w3c.dom.Element;

/**
 * Base of the live bean infos of HTML elements. An element that has a default text (getText, e.g.
 * a heading's) gets it as its content when it is created empty.
 */
public abstract class XhtmlLiveBeanInfo extends HtmlLiveBeanInfoBase {

    /** The text a new element starts with, or null for none. */
    protected String getText() {
        return null;
    }

    public Result beanCreated(LiveBean bean) {
        String text = getText();
        // Only markup beans have an element to fill; other beans are left as they are.
        if (text != null && bean instanceof MarkupLiveBean) {
            Element element = ((MarkupLiveBean) bean).getElement();
            // An element that already has children keeps them, and no text is added to it.
            if (element != null && !element.hasChildNodes()) {
                element.appendChild(element.getOwnerDocument().createTextNode(text));
            }
        }
        // Succeeds in every case, including when no text was added.
        return Result.SUCCESS;
    }
}
