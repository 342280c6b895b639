package com.sun.beans2.live;

/**
 * A place among a container bean's children: the index of the child it goes before.
 */
public class Position {

    private final int index;

    /**
     * Index 0 puts the new place before the first child.
     */
    public Position(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
