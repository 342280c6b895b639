package com.sun.rave.project;

/**
 * <p>Exception returned if an invalid project is specified to
 * the tools.</p>
 */
public class InvalidProjectException extends Exception {

    /** Creates a new instance of InvalidProjectException */
    public InvalidProjectException() {
        // Carries no message; getMessage() returns null for exceptions built this way.
        super();
    }

    /** Creates a new instance of InvalidProjectException with a worthy message */
    public InvalidProjectException(String message) {
        // The message is the only detail reported, since no cause is ever attached.
        super(message);
    }
}
