package com.sun.rave.insync;

/** The undo history of a model: one UndoEvent per change made between its writeLock and writeUnlock. */
public class UndoManager extends javax.swing.undo.UndoManager {
}
