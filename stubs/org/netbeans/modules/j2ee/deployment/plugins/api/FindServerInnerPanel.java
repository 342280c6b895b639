/*
 * Stand-in for the desktop platform host API (org.netbeans.modules.j2ee.deployment.plugins.api), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.plugins.api;

public abstract class FindServerInnerPanel extends javax.swing.JPanel {
    public abstract void setOkEnabler(org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel.OkEnabler e);
    public abstract org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties doOk();
    public static interface OkEnabler {
        void enableOk(boolean b);
    }
}
