/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * NotifyDescriptor: what a dialog shows (message, title, option and message type, options) and what was chosen.
 * DialogDisplayer shows it. The option constants are distinct objects, compared by identity.
 */
package org.openide;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NotifyDescriptor {
    public static final Object YES_OPTION = new Integer(0);
    public static final Object NO_OPTION = new Integer(1);
    public static final Object CANCEL_OPTION = new Integer(2);
    public static final Object OK_OPTION = new Integer(0);
    public static final Object CLOSED_OPTION = new Integer(-1);
    public static final int DEFAULT_OPTION = -1;
    public static final int YES_NO_OPTION = 0;
    public static final int YES_NO_CANCEL_OPTION = 1;
    public static final int OK_CANCEL_OPTION = 2;
    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int QUESTION_MESSAGE = 3;
    public static final int PLAIN_MESSAGE = -1;
    public static final String PROP_VALID = "valid";
    public static final String PROP_OPTIONS = "options";

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private Object message;
    private String title;
    private int optionType = DEFAULT_OPTION;
    private int messageType = PLAIN_MESSAGE;
    private Object[] options;
    private Object value;
    private boolean valid = true;

    public NotifyDescriptor(Object message, String title, int optionType, int messageType, Object[] options, Object initialValue) {
        this.message = message;
        this.title = title;
        this.optionType = optionType;
        this.messageType = messageType;
        this.options = options;
        this.value = initialValue;
    }

    NotifyDescriptor() {}

    public Object getMessage() { return message; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public int getOptionType() { return optionType; }
    public void setOptionType(int t) { optionType = t; }
    public int getMessageType() { return messageType; }
    public void setMessageType(int t) { messageType = t; }
    public Object getValue() { return value; }
    /**
     * No PROP_VALUE change is fired here, unlike the real NotifyDescriptor.
     */
    public void setValue(Object v) { value = v; }

    /** The options shown as buttons; null means those of the option type. */
    public void setOptions(Object[] o) {
        Object[] old = options;
        options = o;
        changes.firePropertyChange(PROP_OPTIONS, old, o);
    }

    public Object[] getOptions() { return options; }

    /** An invalid descriptor has its OK option disabled (options of the caller's own are left to the caller). */
    public void setValid(boolean v) {
        boolean old = valid;
        valid = v;
        changes.firePropertyChange(PROP_VALID, old, v);
    }

    public boolean isValid() { return valid; }
    public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { changes.removePropertyChangeListener(l); }

    /** An information (or given type) message with an OK button. */
    public static class Message extends org.openide.NotifyDescriptor {
        public Message(Object message) { this(message, INFORMATION_MESSAGE); }
        public Message(Object message, int messageType) {
            super(message, null, DEFAULT_OPTION, messageType, null, OK_OPTION);
        }
    }

    /** A question with the buttons of an option type. */
    public static class Confirmation extends org.openide.NotifyDescriptor {
        public Confirmation(Object message, int optionType) { this(message, null, optionType); }
        public Confirmation(Object message, String title, int optionType) {
            super(message, title, optionType, QUESTION_MESSAGE, null, null);
        }
    }
}
