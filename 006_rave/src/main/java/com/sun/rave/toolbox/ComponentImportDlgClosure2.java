package com.sun.rave.toolbox;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/** Closing the import dialog of ComponentImportDlg's own main ends that program, as its buttons do. */
class ComponentImportDlgClosure2 extends WindowAdapter {
    private final JDialog dialog;

    ComponentImportDlgClosure2(ComponentImportDlg owner, JDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.dispose();
        System.exit(1);
    }
}
