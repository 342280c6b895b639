package com.sun.rave.windowmgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * State of the window system, kept as one flag word: a main state (READY, SERIALIZING, DESERIALIZING,
 * SWITCHING) or'ed with a visibility state (VISIBLE, INVISIBLE). Listeners hear the word on every change.
 */
public class StateManager {
    /**
     * Visibility values sit in low bits and main states in higher bits, so the or'ed word keeps
     * both. For example, READY | VISIBLE = 33.
     */
    public static final int VISIBLE = 1;
    public static final int INVISIBLE = 2;
    public static final int READY = 32;
    public static final int SERIALIZING = 64;
    public static final int DESERIALIZING = 128;
    public static final int SWITCHING = 256;

    /** Told the whole state word after each change. */
    public static interface StateListener {
        void stateChanged(int state);
    }

    private static StateManager defaultInstance;

    /**
     * 0 means no main state is set yet.
     */
    private int mainState = 0;
    private int visibilityState = INVISIBLE;
    private final List listeners = new ArrayList();

    public static synchronized StateManager getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new StateManager();
        }
        return defaultInstance;
    }

    public synchronized void addStateListener(StateListener l) {
        listeners.add(l);
    }

    public synchronized int getState() {
        return mainState | visibilityState;
    }

    public int getMainState() {
        return mainState;
    }

    /**
     * Listeners are told even when the value does not change.
     */
    public void setMainState(int state) {
        mainState = state;
        fireStateChanged();
    }

    public int getVisibilityState() {
        return visibilityState;
    }

    public void setVisibilityState(int state) {
        visibilityState = state;
        fireStateChanged();
    }

    private void fireStateChanged() {
        StateListener[] ls;
        synchronized (this) {
            // The listeners are copied under the lock and called outside it. A listener added
            // during a notification first hears the next change.
            ls = (StateListener[]) listeners.toArray(new StateListener[listeners.size()]);
        }
        int state = getState();
        for (int i = 0; i < ls.length; i++) {
            ls[i].stateChanged(state);
        }
    }
}
