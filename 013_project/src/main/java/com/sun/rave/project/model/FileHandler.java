package com.sun.rave.project.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * This interface describes a class that reads data from a file and returns a
 * ProjectFolder representation of the contents.
 */
public interface FileHandler {

    /**
     * Read data from the given file and return a ProjectFolder representation of the
     * contents of the file.
     */
    public ProjectFolder readData(InputStream in, File file) throws SAXException, IOException;
}
