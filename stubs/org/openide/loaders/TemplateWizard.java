/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Makes a new object from a template by way of the template's TemplateWizard.Iterator: the class that its
 * attribute "templateWizardIterator" names (013's Page.jsp: WebFormIterator), else a plain one that asks for the
 * name and copies the template. The wizard's Back/Next/Finish follow the iterator.
 */
package org.openide.loaders;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;

public class TemplateWizard extends org.openide.WizardDescriptor {
    private DataObject template;
    private DataFolder targetFolder;
    private String targetName;
    private JTextField nameField;
    private Iterator iterator;

    public org.openide.loaders.DataObject getTemplate() { return template; }
    public org.openide.loaders.DataFolder getTargetFolder() throws java.io.IOException {
        if (targetFolder == null) throw new IOException("No target folder");
        return targetFolder;
    }
    /** The name typed in the target chooser, or null for the default. */
    public String getTargetName() { return targetName; }

    /** The panel asking for the new object's name (the folder is the one the wizard was started on). */
    public org.openide.WizardDescriptor.Panel targetChooser() {
        final JPanel p = new JPanel(new GridLayout(2, 2, 6, 6));
        nameField = new JTextField(template == null ? "" : template.getName(), 24);
        p.add(new JLabel(msg("LBL_Name")));
        p.add(nameField);
        p.add(new JLabel(msg("LBL_Folder")));
        p.add(new JLabel(targetFolder == null ? "" : targetFolder.getPrimaryFile().getPath()));
        p.setName(msg("LBL_TargetChooser"));
        return new WizardDescriptor.Panel() {
            public Component getComponent() { return p; }
        };
    }

    protected WizardDescriptor.Panel current() { return iterator.current(); }
    protected boolean hasNext() { return iterator.hasNext(); }
    protected boolean hasPrevious() { return iterator.hasPrevious(); }
    protected void nextPanel() { iterator.nextPanel(); }
    protected void previousPanel() { iterator.previousPanel(); }

    /** Shows the wizard for making an object in the folder from the template; the objects made, or null when cancelled. */
    public java.util.Set instantiate(DataObject template, DataFolder target) throws IOException {
        this.template = template;
        targetFolder = target;
        iterator = iterator(template);
        iterator.initialize(this);
        try {
            if (DialogDisplayer.getDefault().notify(this) != NotifyDescriptor.OK_OPTION) return null;
            // The name is read only after OK, from the last targetChooser() field; an iterator
            // that never made one leaves it null.
            String n = nameField == null ? "" : nameField.getText().trim();
            targetName = n.length() == 0 ? null : n;
            return iterator.instantiate(this);
        } finally {
            iterator.uninitialize(this);
        }
    }

    private static Iterator iterator(DataObject template) throws IOException {
        Object c = template.getPrimaryFile().getAttribute("templateWizardIterator");
        // Only a class name is read here; an iterator object as the attribute's value falls back
        // to the plain copy, where the platform would use it.
        if (!(c instanceof String)) return new Copy();
        try {
            return (Iterator) Class.forName((String) c).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IOException("Cannot make the wizard iterator " + c, e);
        }
    }

    static String msg(String key) { return NbBundle.getMessage(TemplateWizard.class, key); }

    /** The plain iterator: one panel asking for the name, then a copy of the template. */
    private static final class Copy implements Iterator {
        private transient WizardDescriptor.Panel panel;
        public void initialize(TemplateWizard wiz) { panel = wiz.targetChooser(); }
        public void uninitialize(TemplateWizard wiz) { panel = null; }
        public Set instantiate(TemplateWizard wiz) throws IOException {
            return Collections.singleton(wiz.getTemplate().createFromTemplate(wiz.getTargetFolder(), wiz.getTargetName()));
        }
        public WizardDescriptor.Panel current() { return panel; }
        public String name() { return panel.getComponent().getName(); }
        public boolean hasNext() { return false; }
        public boolean hasPrevious() { return false; }
        public void nextPanel() {}
        public void previousPanel() {}
        public void addChangeListener(ChangeListener l) {}
        public void removeChangeListener(ChangeListener l) {}
    }

    public static interface Iterator extends java.io.Serializable {
        java.util.Set instantiate(org.openide.loaders.TemplateWizard wiz) throws java.io.IOException;
        void initialize(org.openide.loaders.TemplateWizard wiz);
        void uninitialize(org.openide.loaders.TemplateWizard wiz);
        org.openide.WizardDescriptor.Panel current();
        String name();
        boolean hasNext();
        boolean hasPrevious();
        void nextPanel();
        void previousPanel();
        void addChangeListener(javax.swing.event.ChangeListener l);
        void removeChangeListener(javax.swing.event.ChangeListener l);
    }
}
