/*
 * Prints diagnostic lines to standard output, gated by one system property read at class load. The
 * print overloads prefix the caller's runtime class name and a method name, and all of them route
 * through print(String), which holds the gate. printState also asks the StateManager singleton for
 * its main and visibility states and prints their names.
 */
package com.sun.rave.windowmgr;

/**
 * Debug output helpers, enabled by the system property <code>winsysDebug=true</code>.
 *
 */
public class Debug {
    /**
     * Read once when the class is initialized, so setting the property later changes nothing; an
     * absent property or any value other than exactly "true" keeps output off.
     */
    private static String debug = System.getProperty("winsysDebug");
    
    public static void print(String s) {
        if ("true".equals(debug)) {
            System.out.println(s);
        }
    }
    
    /**
     * Reports a method as unimplemented, e.g. print(container, "show") on a pkg.Foo instance
     * prints "pkg.Foo.show() not implemented." when enabled; obj must be non-null because its
     * class is read.
     */
    public static void print(Object obj, String method) {        
        print(obj.getClass().getName() + "." + method + "() not implemented.");
    }
    
    /**
     * msg goes through string concatenation, so a null msg prints as "null" rather than failing.
     */
    public static void print(Object obj, String method, Object msg) {        
        print(obj.getClass().getName() + "." + method + "() - " + msg);
    }
       
    /**
     * Shows complete WindowManager's state information for specified class.
     *
     */
    public static void printState(Object obj, String method, int state) {
        // Only this first line passes through the gate; the state lines below write directly to
        // System.out and appear even when debugging is off.
        Debug.print(obj.getClass().getName()+"("+method+")"+" state = "+state); //NOI8N
        // A main state other than the four below matches no case and prints nothing.
        int mainState = StateManager.getDefault().getMainState();
        switch (mainState) {
            case StateManager.READY:
                System.out.println(obj.getClass().getName()+"("+method+")"+" Main State = READY"); //NOI8N
                break;
            case StateManager.SERIALIZING:
                System.out.println(obj.getClass().getName()+"("+method+")"+" Main State = SERIALIZING"); //NOI8N
                break;
            case StateManager.DESERIALIZING:
                System.out.println(obj.getClass().getName()+"("+method+")"+" Main State = DESERIALIZING"); //NOI8N
                break;
            case StateManager.SWITCHING:
                System.out.println(obj.getClass().getName()+"("+method+")"+" Main State = SWITCHING"); //NOI8N
                break;
        }
        int visState = StateManager.getDefault().getVisibilityState();
        // Only VISIBLE and INVISIBLE are reported; any other visibility state prints nothing.
        switch (visState) {
            case StateManager.VISIBLE:
                System.out.println(obj.getClass().getName()+"("+method+")"+" Visibility State = VISIBLE"); //NOI8N
                break;
            case StateManager.INVISIBLE:
                System.out.println(obj.getClass().getName()+"("+method+")"+" Visibility State = INVISIBLE"); //NOI8N
                break;
        }
    }
}
