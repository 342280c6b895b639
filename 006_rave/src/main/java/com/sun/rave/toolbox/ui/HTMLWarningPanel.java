/*
 * Builds a warning panel with a read-only, word-wrapped usage message and a Do Not Show checkbox,
 * then wraps it in a modal NetBeans dialog and shows it from the constructor. The panel listens to
 * its own checkbox and keeps the checked flag in step with it. The dialog's action listener sets
 * the cancelled flag. Because showing a modal dialog blocks, callers read isCancelled and
 * isChecked once the constructor has returned.
 */
package com.sun.rave.toolbox.ui;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Modal warning panel with a usage message and a Do Not Show checkbox.
 */
public class HTMLWarningPanel extends JPanel implements ItemListener {
    /**
     * Creates a new HTMLWarningPanel and shows it in a modal dialog.
     */
    public HTMLWarningPanel() {
        // The descriptor takes this panel as its content, so the child components must exist
        // before the dialog is built.
        init();

        // Sets cancelled only when the pressed option is NotifyDescriptor.CANCEL_OPTION; any other
        // source leaves it as it was.
        ActionListener okCancelActionListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    Object cause = e.getSource();
                    if (cause == NotifyDescriptor.CANCEL_OPTION) {
                        cancelled = true;
                    } else if (cause == NotifyDescriptor.OK_OPTION) {
                        
                    }
                }
            };
            
        String title = NbBundle.getMessage(HTMLWarningPanel.class, "WARNING");
        dlg = new DialogDescriptor( this, title, true, okCancelActionListener );
        dialog = DialogDisplayer.getDefault().createDialog( dlg );
        // For a modal dialog this call blocks until the dialog closes, so both flags hold their
        // final values when the constructor returns.
        dialog.setVisible( true );        
    }

    private void init() {
        txtMessage = new JTextArea();
        jPanel1 = new JPanel();
        cbDoNotShow = new JCheckBox();
        setLayout(new java.awt.GridBagLayout());
        // The text area acts as a wrapping label: it uses the button background colour and the
        // panel's font and cannot be edited.
        txtMessage.setBackground(UIManager.getDefaults().getColor("Button.background"));
        txtMessage.setEditable(false);
        txtMessage.setFont(getFont());
        txtMessage.setLineWrap(true);
        txtMessage.setText(NbBundle.getMessage(HTMLWarningPanel.class, "USAGE"));
        txtMessage.setWrapStyleWord(true);
        // The message spans two columns and has weight 1.0 in both directions, so it takes all
        // extra space when the dialog is resized.
        GridBagConstraints gridBagConstraintsTXT = new GridBagConstraints ();
        gridBagConstraintsTXT.gridwidth = 2;
        gridBagConstraintsTXT.fill = GridBagConstraints.BOTH;
        gridBagConstraintsTXT.insets = new java.awt.Insets (17, 10, 10, 10);
        gridBagConstraintsTXT.weightx = 1.0;
        gridBagConstraintsTXT.weighty = 1.0;
        add(txtMessage, gridBagConstraintsTXT);
        jPanel1.setLayout(new java.awt.GridLayout(1, 0, 5, 0));
        jPanel1.setMinimumSize(new java.awt.Dimension(135, 23));
        jPanel1.setPreferredSize(new java.awt.Dimension(350, 150));
        // Column 1 of row 2, anchored bottom-right; its preferred size of 350 by 150 pixels
        // largely sets the dialog's starting size.
        GridBagConstraints gridBagConstraintsJP1 = new GridBagConstraints ();
        gridBagConstraintsJP1.gridx = 1;
        gridBagConstraintsJP1.gridy = 2;
        gridBagConstraintsJP1.insets = new java.awt.Insets (7, 10, 10, 10);
        gridBagConstraintsJP1.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraintsJP1.weightx = 1.0;
        add(jPanel1, gridBagConstraintsJP1);
        cbDoNotShow.setMnemonic('D');
        cbDoNotShow.setText(NbBundle.getMessage(HTMLWarningPanel.class, "DONT_SHOW"));
        // Column 0 of the same row 2, anchored bottom-left, so the checkbox sits beside jPanel1.
        GridBagConstraints gridBagConstraintsCB = new GridBagConstraints ();
        gridBagConstraintsCB.gridx = 0;
        gridBagConstraintsCB.gridy = 2;
        gridBagConstraintsCB.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraintsCB.insets = new java.awt.Insets (7, 10, 10, 10);
        add(cbDoNotShow, gridBagConstraintsCB);

        // Registering the panel itself keeps checked in step with the box, which starts unselected
        // just as checked starts false.
        cbDoNotShow.addItemListener(this);
    }
    
    /**
     * This method fires when the state of the Do Not Show checkbox changes.
     */
    public void itemStateChanged( ItemEvent ie ) {
        ie.getItemSelectable();
        

        // Copies each SELECTED or DESELECTED change into checked, so it always reflects the latest
        // toggle.
        if ( (ie.getStateChange()) == ie.SELECTED ) {
            checked = true;
        }
        else if ( (ie.getStateChange()) == ie.DESELECTED ) {
            checked = false;
        }
    }
    
    /**
     * Returns whether the cancel button has been pressed.
     */
    public boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * Returns whether the Do Not Show checkbox is checked.
     */
    public boolean isChecked() {
        return checked;
    }
    
    // Variables declaration - do not modify
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;
    private javax.swing.JCheckBox cbDoNotShow;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextArea txtMessage;
    // End of variables declaration
    
    private boolean cancelled = false;
    private Dialog dialog;
    private DialogDescriptor dlg;
    private boolean checked = false;
}
