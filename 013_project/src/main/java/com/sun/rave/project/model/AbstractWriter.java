package com.sun.rave.project.model;

import org.w3c.dom.Document;

/**
 * This interface describes a class that provides its contents as an XML document.
 */
public interface AbstractWriter {

    /**
     * Return the XML document that represents the contents of this GenericItem.
     */
    public Document getDocument();
}
