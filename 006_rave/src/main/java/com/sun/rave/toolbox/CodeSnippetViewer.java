package com.sun.rave.toolbox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openide.util.NbBundle;

/** A modal window to write or edit a code clip's text; the text is read with getDispText once it is closed. */
public class CodeSnippetViewer extends JDialog {
    private final JTextArea text;

    /** For a new clip. */
    public CodeSnippetViewer() {
        this("", NbBundle.getMessage(CodeSnippetViewer.class, "NEW_CLIP_TITLE"));
    }

    public CodeSnippetViewer(String snippet, String title) {
        // Owned by the window that has focus now, which may be null. Application modality makes
        // setVisible(true) return only after the dialog is disposed, so getDispText can be read
        // right after.
        super(owner(), title, ModalityType.APPLICATION_MODAL);
        // 15 rows and 50 columns set the size that pack gives.
        text = new JTextArea(snippet, 15, 50);
        JButton ok = new JButton(NbBundle.getMessage(CodeSnippetViewer.class, "OK_BUTTON"));
        // There is no cancel: OK and closing the window both just dispose, so the caller always
        // gets the text as edited.
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        content.add(new JScrollPane(text), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** The text as the user left it. */
    public String getDispText() {
        return text.getText();
    }

    static Window owner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
