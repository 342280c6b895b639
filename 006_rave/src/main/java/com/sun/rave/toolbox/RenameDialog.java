/*
 * Builds a modal rename window over the active window; the caller shows it, then reads isCancelled
 * and getNewName once it closes. The field starts filled with the current name, fully selected, so
 * typing replaces it.
 */
package com.sun.rave.toolbox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.openide.util.NbBundle;

/** A modal window asking a palette item's new name; Enter takes it, Escape or closing cancels. */
public class RenameDialog extends JDialog {
    private final JTextField name;
    /**
     * Starts true, and only the OK action clears it, so Cancel, Escape and the close box all leave
     * the rename cancelled.
     */
    private boolean cancelled = true;

    public RenameDialog(String currentName) {
        // The owner is whichever window is active now; if none is, the dialog has no owner.
        super(CodeSnippetViewer.owner(), NbBundle.getMessage(RenameDialog.class, "RENAME_TITLE"), ModalityType.APPLICATION_MODAL);
        name = new JTextField(currentName, 25);
        JLabel label = new JLabel(NbBundle.getMessage(RenameDialog.class, "NEW_NAME"));
        label.setLabelFor(name);
        JButton ok = new JButton(NbBundle.getMessage(RenameDialog.class, "OK_BUTTON"));
        ok.addActionListener(e -> {
            cancelled = false;
            dispose();
        });
        JButton cancel = new JButton(NbBundle.getMessage(RenameDialog.class, "CANCEL_BUTTON"));
        cancel.addActionListener(e -> dispose());
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Makes Enter in the name field press OK.
        getRootPane().setDefaultButton(ok);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
        content.add(label, BorderLayout.WEST);
        content.add(name, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
        name.selectAll();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getNewName() {
        // Returns the field text exactly as typed, without trimming; it may be empty.
        return name.getText();
    }
}
