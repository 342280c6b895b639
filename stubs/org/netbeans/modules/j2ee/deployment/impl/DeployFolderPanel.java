/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.impl;

import java.awt.GridLayout;
import java.io.File;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;

/** Asks for a new instance's name and deploy folder; OK is enabled once both are given. */
class DeployFolderPanel extends FindServerInnerPanel implements DocumentListener {
    private final JTextField name = new JTextField(20);
    private final JTextField folder = new JTextField(new File(System.getProperty("netbeans.user"), "deploy").getPath(), 20);
    private OkEnabler enabler;

    DeployFolderPanel() {
        super();
        setLayout(new GridLayout(2, 2, 6, 6));
        add(new JLabel("Instance Name:"));
        add(name);
        add(new JLabel("Deploy Folder:"));
        add(folder);
        name.getDocument().addDocumentListener(this);
        folder.getDocument().addDocumentListener(this);
    }

    public void setOkEnabler(OkEnabler e) {
        enabler = e;
        changedUpdate(null);
    }

    /** Registers the instance, or null (the dialog shows again) when its name is taken. */
    public InstanceProperties doOk() {
        String n = name.getText().trim();
        for (ServerInstance i : ServerRegistry.getInstance().getServerInstances()) {
            if (i.getName().equals(n)) {
                return null;
            }
        }
        return ServerRegistry.getInstance().addInstance(n, new File(folder.getText().trim()));
    }

    public String toString() {
        return "Deploy Folder";
    }

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void changedUpdate(DocumentEvent e) {
        if (enabler != null) {
            enabler.enableOk(name.getText().trim().length() > 0 && folder.getText().trim().length() > 0);
        }
    }
}
