package com.sun.rave.project;

/**
 * Exception thrown when a user cancels an operation when prompted to do so.
 */
public class UserCancelledException extends Exception {

    /**
     * Constructor.
     */
    public UserCancelledException() {
        // This constructor takes no message.
        super();
    }

    /**
     * Constructor.
     */
    public UserCancelledException(java.lang.String s) {
        super(s);
    }
}
