package com.sun.jsfcl.xhtml;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.web.apps.WebFormIterator;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.util.NbBundle;

/**
 * Asks for the name of a new web form: it proposes the prefix with the first number no page of the
 * project's web folder has ("Page2"), and its dialog's OK is enabled only for a valid name of no
 * page there yet.
 */
public class FormNamePanel extends JPanel {

    private final WebAppProject project;

    private final JTextField field = new JTextField(20);

    private DialogDescriptor descriptor;

    public FormNamePanel(WebAppProject project, String prefix) {
        super(new BorderLayout(6, 0));
        this.project = project;
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JLabel label = new JLabel(NbBundle.getMessage(FormNamePanel.class, "LBL_FormName"));
        label.setLabelFor(field);
        add(label, BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
        // Counts up from 1 until no "prefix + n".jsp is in the web folder: with Page1.jsp present,
        // "Page2". Without a project or web folder, it is always "prefix1".
        int n = 1;
        while (exists(prefix + n)) {
            n++;
        }
        field.setText(prefix + n);
        // Selected so that the first keystroke replaces the proposal.
        field.selectAll();
        // Every edit revalidates, but nothing changes before setDescriptor supplies a dialog.
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { validateName(); }
            public void removeUpdate(DocumentEvent e) { validateName(); }
            public void changedUpdate(DocumentEvent e) { validateName(); }
        });
    }

    /**
     * Accepts a name with or without ".jsp". Answers false when there is no project or web folder.
     */
    private boolean exists(String name) {
        GenericFolder web = project == null ? null : project.getWebFolder();
        return web != null && new File(web.getAbsolutePath(), name.endsWith(".jsp") ? name : name + ".jsp").exists(); // NOI18N
    }

    /** The dialog whose OK follows the name's validity. */
    public void setDescriptor(DialogDescriptor descriptor) {
        this.descriptor = descriptor;
        // Validates at once, so OK reflects the proposed name before any edit.
        validateName();
    }

    private void validateName() {
        if (descriptor != null) {
            descriptor.setValid(WebFormIterator.isValidName(project, getName()) && !exists(getName()));
        }
    }

    /** The name typed, without blanks around it. */
    public String getName() {
        // field is still null while the superclass constructor runs, so a getName call then falls
        // back to the component name.
        return field == null ? super.getName() : field.getText().trim();
    }
}
