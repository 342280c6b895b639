package com.sun.rave.designer;

/** Handy way to do logging when the logging mechanism isn't ready in time */
public class Log {
    /** Temporary logging mechanism - parallel with standard .err, but can
     * be on while the developer is booting. */
    public final static boolean on = System.getProperty("rave.designer") != null;
    /**
     * Output depends on the rave.designer system property, read once at class load.
     */
    public static final MyLogger err = new MyLogger();
    
    public static class MyLogger {
        public void notify(Exception e) { // XXX nix - this is just a compat stub
        }

        public void log(String s) {
            if (!on) {
                return;
            }
            // A trailing '@' suppresses the line break
            if ((s.length() > 0) && (s.charAt(s.length() - 1) == '@')) {
                s = s.substring(0, s.length() - 1);
                System.err.print(s);
            } else {
                System.err.println(s);
            }
        }

        public static int INFORMATIONAL = 1;
        public static int ERROR = 2;
        /**
         * The level is ignored; every level is loggable exactly when logging is on.
         */
        public boolean isLoggable(int level) {
            if (!on) {
                return false;
            }
            return true;
        }
    }
    
    /**
     * Writes four spaces per level on the current line with no line break.
     */
    public static void indent(int level) {
        if (err.isLoggable(Log.MyLogger.INFORMATIONAL)) {
            for (int i = 0; i < level; i++) {
                err.log("    @"); // NOI18N
            }
        }
    }
    

}
