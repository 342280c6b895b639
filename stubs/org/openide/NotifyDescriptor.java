/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide;

public class NotifyDescriptor {
    public static final Object YES_OPTION = Integer.valueOf(0);
    public static final Object NO_OPTION = Integer.valueOf(1);
    public static final Object CANCEL_OPTION = Integer.valueOf(2);
    public static final Object OK_OPTION = Integer.valueOf(0);
    public static final Object CLOSED_OPTION = Integer.valueOf(-1);
    public static final int DEFAULT_OPTION = -1;
    public static final int YES_NO_OPTION = 0;
    public static final int YES_NO_CANCEL_OPTION = 1;
    public static final int OK_CANCEL_OPTION = 2;
    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int QUESTION_MESSAGE = 3;
    public static final int PLAIN_MESSAGE = -1;
    public NotifyDescriptor(Object message, String title, int optionType, int messageType, Object[] options, Object initialValue) {}
    NotifyDescriptor() {}
    public Object getValue() { return null; }
    public void setValue(Object v) {}
    public void setMessageType(int t) {}
    public void setOptions(Object[] o) {}
    public Object[] getOptions() { return null; }
    public void setValid(boolean v) {}
    public static class Message extends org.openide.NotifyDescriptor {
        public Message(Object message) {}
        public Message(Object message, int messageType) {}
    }
    public static class Confirmation extends org.openide.NotifyDescriptor {
        public Confirmation(Object message, int optionType) {}
        public Confirmation(Object message, String title, int optionType) {}
    }
}
