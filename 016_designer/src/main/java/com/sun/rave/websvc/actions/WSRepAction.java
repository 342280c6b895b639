package com.sun.rave.websvc.actions;

import com.sun.rave.websvc.designer.AddMethodDlg;
import com.sun.rave.websvc.designer.AddVariableDlg;
import com.sun.rave.websvc.designer.WSPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs an item of a web service box's popup, chosen by the item's text.
 */
public class WSRepAction implements ActionListener {

    private WSPanel panel;

    public WSRepAction(WSPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("Add Method".equals(command)) {
            // The dialog sets the name only on Ok; a cancelled dialog adds no label
            panel.setMethodName(null);
            new AddMethodDlg(panel).setVisible(true);
            if (panel.getMethodName() != null) {
                panel.setIsAction(true);
                panel.repaint();
            }
        } else if ("Add Variable".equals(command)) {
            // The variable dialog's result is not read here; the panel is only laid out again
            // below.
            new AddVariableDlg(panel).setVisible(true);
        } else if ("Goto Source".equals(command)) {
            panel.gotoSource();
        } else if ("Generate WSDL".equals(command)) {
            panel.generateWSDL();
        } else if ("Generate Test Client".equals(command)) {
            panel.generateTestClient();
        } else if ("Registration (UDDI)".equals(command)) {
            panel.registerWebService();
            panel.repaint();
        }
        // Lays out the boxes the item added to the design surface
        panel.getParent().validate();
    }
}
