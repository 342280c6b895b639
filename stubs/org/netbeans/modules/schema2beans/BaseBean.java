/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.schema2beans), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.schema2beans;

public class BaseBean {
    public void write(java.io.OutputStream os) throws java.io.IOException {}
}
