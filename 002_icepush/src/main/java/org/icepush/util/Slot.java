package org.icepush.util;

/**
 * A long value shared by the servers of one browser (heartbeat interval, sequence number).
 */
public class Slot {
    /**
     * Volatile, so a value set on one thread is seen by readers on others without locking.
     */
    private volatile long value;

    public Slot(final long value) {
        this.value = value;
    }

    public long getLongValue() {
        return value;
    }

    public void setLongValue(final long value) {
        this.value = value;
    }
}
