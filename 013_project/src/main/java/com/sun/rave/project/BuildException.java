package com.sun.rave.project;

/**
 * <p>Exception returned if a build error occurs.</p>
 */
public class BuildException extends Exception {
    /** Creates a new instance of BuildException */
    public BuildException() {
        // Carries no message; getMessage() returns null for exceptions built this way.
        super();
    }

    /** Creates a new instance of BuildException with a worthy message */
    public BuildException(String message) {
        // The message is the only detail callers get, since no cause is ever attached.
        super(message);
    }
}
