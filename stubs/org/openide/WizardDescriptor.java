/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide;

public class WizardDescriptor extends org.openide.DialogDescriptor {
    public WizardDescriptor() { super(null, null); }
    public static interface Panel {
        java.awt.Component getComponent();
    }
}
