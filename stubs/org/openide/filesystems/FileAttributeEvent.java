/*
 * Stand-in for the desktop platform host API (org.openide.filesystems), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.filesystems;

/**
 * In this stub the event carries no attribute name or values; the platform's event gives the name,
 * the old value and the new value.
 */
public class FileAttributeEvent extends org.openide.filesystems.FileEvent {
    public FileAttributeEvent(org.openide.filesystems.FileObject src) { super(src); }
}
