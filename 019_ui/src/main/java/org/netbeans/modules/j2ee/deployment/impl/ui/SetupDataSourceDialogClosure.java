package org.netbeans.modules.j2ee.deployment.impl.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Rewraps the Setup Data Source dialog's texts when the dialog is resized. */
class SetupDataSourceDialogClosure extends ComponentAdapter {
    private final SetupDataSourceDialog dialog;

    SetupDataSourceDialogClosure(SetupDataSourceDialog dialog) {
        this.dialog = dialog;
    }

    public void componentResized(ComponentEvent evt) {
        dialog.panelResizeHandler(evt);
    }
}
