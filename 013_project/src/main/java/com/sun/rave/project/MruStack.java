package com.sun.rave.project;

import java.lang.reflect.Array;

/**
 * 
 * An MRU stack that allows even items in the middle to be removed
 * 
 */
public class MruStack {

    /**
     * Fixed-size ring: head is the next slot to write, so the most recent item sits at head - 1
     * and wraps around to the end of the array.
     */
    private Object[] ring = null;
    private int ringSize = 0;
    private int head = 0;

    /**
     * Creates a stack backed by a ring buffer of the given size.
     */
    MruStack(int size) {
        ring = initRing(size);
    }

    /**
     * Creates an empty ring buffer of the given size.
     *
     * @exception IllegalArgumentException if size is less than 1
     */
    private Object[] initRing(int size) {
        // A capacity below 1 is rejected, so the ring always has at least one slot.
        if (size < 1) {
            throw new IllegalArgumentException();
        }
        ringSize = size;
        Object[] ret = new Object[ringSize]; 
        for (int i = 0; i < ringSize; i++) {
            ret[i] = null;
        }
        return ret;
    }

    /**
     * Add an item to the list and update the pointers. If the new element
     * replaces an old one which had been removed, then we don't bother
     * compacting.
     *
     * @param item the new item
     */
    public void add(Object item) {
        // Once the ring is full, the oldest item is overwritten. Adding a duplicate stores it
        // again without removing the earlier copy.
        if (head == ringSize) { 
            head = 0; 
        }
        ring[head++] = item;
    }

    /**
     * Remove an object from the ringbuffer.
     *
     * Mark a spot as invalid if an element is removed in the middle. 
     * However, don't allow the buffer to become fragmented. If fragmentation
     * occurs reconstruct a new buffer and copy the non-null data from the 
     * old ring to the new one in order. Adjust the head pointer when done.
     */
    public void remove(Object item) {
        boolean removed = false;

        // find the item to remove
        for (int i = 0; i < ringSize; i++) {
            // The item must not be null, and every copy of it is cleared.
            if (item.equals(ring[i])) {
                ring[i] = null;

                // keep scanning so that every occurrence is removed
                removed = true;
            }
        }

        // force a restructuring only if the ring is now fragmented
        if (removed) {

            Object[] oldRing = initRing(ringSize);
            // Compacts the ring: items come back most recent first and are written oldest first
            // from slot 0. For example, [A,B,C] with C newest and B removed becomes [A,C,null]
            // with head 2.
            Object[] temp = getList(new Object[0]);
            int newHead = 0;
            for (int i = temp.length - 1; i >= 0; i--) {
                oldRing[newHead++] = temp[i];
            }
            ring = oldRing;
            head = newHead;
        }
    }

    /**
     * Returns the capacity of the ring buffer.
     *
     * @return the capacity of the ring buffer
     */
    public int getSize() {
        return ringSize;
    }

    /**
     * Changes the capacity of the ring buffer, keeping the most recent items.
     */
    public void resize(int size) {

        Object[] temp = new Object[size];
        Object[] list = getList(new Object[0]);
        int count = 0;
        // Keeps at most size items. Shrinking a list of 5 to 3 keeps the 3 most recent.
        for (int i = 0; i < size && i < list.length; i++) {
            count++;
        }
        // store oldest first so that head follows the most recent item
        for (int i = 0; i < count; i++) {
            temp[count - 1 - i] = list[i];
        }

        ring = temp;
        ringSize = size;
        head = count;
    }

    /**
     * Returns the non-null items, most recent first, in an array of the
     * component type of the given array.
     */
    public Object[] getList(Object[] proto) {

        int size = 0;
        for (int i = 0; i < ringSize; i++) {
            if (ring[i] != null) {
                size++;
            }
        }

        // The result array takes the prototype's component type, so a String[] prototype gives a
        // String[] result.
        Object[] ret = (Object[])Array.newInstance(proto.getClass().getComponentType(), size);
        int pos = 0;

        // Walks from head - 1 back to slot 0, then from the end back to head, which gives the
        // items newest first.
        for (int i = head - 1; i >= 0; i--) {
            if (ring[i] != null) {
                ret[pos++] = ring[i];
            }
        }

        for (int i = ringSize - 1; i >= head; i--) {
            if (ring[i] != null) {
                ret[pos++] = ring[i];
            }
        }
        return ret;
    }

    /**
     * Removes all items from the ring buffer. As ring buffer is constant
     * size, this is trivial.
     */
    public void removeAll() {
        // Head is left as it is; with every slot null, getList returns an empty array.
        for (int i=0; i<ringSize; i++) {
            ring[i] = null;
        }
    }

}
