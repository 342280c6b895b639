/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.common.api), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.common.api;

public interface EjbChangeDescriptor {
    boolean ejbsChanged();
    String[] getChangedEjbs();
}
