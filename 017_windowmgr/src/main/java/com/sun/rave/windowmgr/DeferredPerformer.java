package com.sun.rave.windowmgr;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Util class, used to defer commands while the WindowManager is not
 * ready and to run them once it becomes ready.
 *
 */
public class DeferredPerformer implements StateManager.StateListener {

    /** Not Initialized state. */
    static final int NOT_INITIALIZED = 0;

    /** Ready state, operation will be executed immediatelly */        
    static final int READY = 1;
    
    /** Deferred state, operation will be executed in stateChanged() when
     * the WindowManager becomes ready again. */        
    static final int DEFERRED = 2;

    /** State information. */
    int state;
    
    /** Requests queue to be executed not now. */    
    ArrayList requests;
    
    /** Single instance of DefferedPerformer */
    private static DeferredPerformer defaultInstance = null;
    
    private DeferredPerformer(){
        this.state = NOT_INITIALIZED;
    }
    
    /**
     * Lazy creation is guarded by the class lock so concurrent first calls share one instance.
     */
    public synchronized static DeferredPerformer getDefault(){
        if(defaultInstance == null) {
            defaultInstance = new DeferredPerformer();
        }
        return defaultInstance;        
    }

    /**
     * Schedules performing of the given class (implements DeferredCommand) that
     * in result causes calling perfomCommand() method if it is safe. 
     *
     */ 
    public void putRequest(final DeferredCommand dc, final Object context){
        // Wraps plain data in a context that runs the command on the calling thread.
        putRequest(dc, new DeferredContext(context, false));
    }

    /**
     * Schedules performing of the given class (implements DeferredCommand) that
     * in result causes calling perfomCommand() method if it is safe. 
     *
     */ 
    public void putRequest(final DeferredCommand dc, DeferredContext context){
        // default context 
        if(context == null) context = new DeferredContext(null, false);
        // The state check and the enqueue happen under one lock so that stateChanged cannot drain
        // the queue between them and strand the entry.
        synchronized(this){
            // check whether we are ready for deferring or not
            if(state == NOT_INITIALIZED) initialize();
            // are we still in DEFERRED state
            if(state == DEFERRED) {
                // create new deferred entry
                DeferredEntry entry = new DeferredEntry();            
                entry.command = dc;
                entry.context = context;
                // add to deferred queue
                requests.add(entry);
                // we are done
                return;
            } 
        }
        // we are in READY state so execute it
        processCommand(dc, context);        
    }

    /**
     * Removes the specifed command from deferred queue. 
     * Returns true if the command was contained in the queue and was removed, false otherwise.
     *
     */
    public boolean removeRequest(DeferredCommand command){
        DeferredEntry curEntry = null;
        // Expects putRequest to have run first; before that requests is null and this throws.
        synchronized(this){
            for (Iterator iter = requests.iterator(); iter.hasNext();) {
                curEntry = (DeferredEntry)iter.next();
                if(curEntry.command.equals(command)){
                    // Only the first equal entry is removed; duplicates of the same command stay
                    // queued.
                    requests.remove(curEntry);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true if command can be performed immediatelly, false otherwise.
     * state == READY means methods like <code>putRequest()</code> will call 
     * <code>command.performCommand()</code> immediatelly. 
     */ 
    public boolean canImmediatelly(){
        // Read without the lock, so the answer may already be stale when the caller acts on it.
        return state == READY;
    }

    /**
     * Counts commands posted to the event queue and not yet finished; a separate lock keeps it
     * apart from the queue lock.
     */
    private int processes = 0;
    private Object LOCK = new Object();
    public boolean isProcessing() {
        synchronized(LOCK) {
            return processes != 0;
        }
    }
    
    private void incProcesses() {
        synchronized(LOCK) {
            processes++;
        }
    }
    
    private void decProcesses() {
        synchronized(LOCK) {
            processes--;
        }
    }
    
    /**
     * Initializes internal state manager 
     *
     */
    private void initialize(){
        // The listener is added after the first state read so the state is set before any change
        // notice arrives.
        requests = new ArrayList(40);
        updateState();
        StateManager.getDefault().addStateListener(this);
    }

    /**
     * Implementing StateListener interface. Runs all queued requests when
     * the performer switches to READY state.
     *
     */
    public void stateChanged(int newState) {
        DeferredEntry [] entries = null;
        synchronized(this){
            int oldState = this.state;
            // Entries are only drained on a change into READY; a repeated READY notice leaves the
            // queue alone.
            updateState();
            // if we switched to READY then process all waiting deferred
            // operations       
            if(this.state != oldState && this.state == READY){
                // The queue is copied and cleared under the lock, then run outside it, so commands
                // may enqueue new requests safely.
                entries = (DeferredEntry[])requests.toArray(new DeferredEntry[0]);
                requests.clear();
            }
        }        
        // operate with deferred entries
        if(entries!=null){     
            // Commands run in the order they were queued.
            for(int i = 0; i < entries.length; i++) {
                processCommand(entries[i].command, entries[i].context);       
            }
        }
    }
    
    /**
     * Updates internal state of DeferredPerformer according to the WindowManager's
     * state.
     *
     */
    private void updateState(){
        StateManager stateManager = StateManager.getDefault();
        // For example 0x21 has flag 1 and 0x20, so it is READY; 0x05 has no 0x20 or 0x100 flag, so
        // it defers.
        int wmState = stateManager.getState();
        // Defer unless one of the flags 1 or 4 and one of the flags
        // 0x20 or 0x100 are set in the window manager state
        if( ((wmState & 1) == 0 && (wmState & 4) == 0) ||
            ((wmState & 0x120) == 0)){
                state = DEFERRED;        
        } else {
            state = READY;
        }        
    }
    
    /**
     * Processes command. If the context asks for the event thread and we are
     * not on it, the command is posted to the event queue; otherwise it is
     * executed in the current thread.
     *
     */
    private void processCommand(final DeferredCommand dc, final DeferredContext context){
        // Posting happens only off the event thread; on it the command runs at once to keep order.
        if(context.isRunInEventThread() && !EventQueue.isDispatchThread()){
            incProcesses();
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    try {
                        dc.performCommand(context);
                    } finally {
                        decProcesses();
                    }
                }
            });
        } else {
            dc.performCommand(context);
        }
    }
    
    /**
     * Used for deferring execution of sensitive operations.
     *
     */
    public static interface DeferredCommand {
        public void performCommand(DeferredContext context);        
    }

    public static class DeferredContext {
        private Object data;
        private boolean runInEventThread;
        public DeferredContext(Object data, boolean runInEventThread){
            this.data = data;
            this.runInEventThread = runInEventThread;
        }
        public Object getData() {
            return data;
        }
        public void setData(Object data) {
            this.data = data;
        }
        public boolean isRunInEventThread() {
            return runInEventThread;
        }
        public void setRunInEventThread(boolean runInEventThread) {
            this.runInEventThread = runInEventThread;
        }
    }
    
    /**
     * Represents a wrapper for deferring request.   
     *
     */
    private static final class DeferredEntry {
        DeferredCommand command;
        DeferredContext context;
    }
    
}
