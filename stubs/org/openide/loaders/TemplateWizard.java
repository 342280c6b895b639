/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.loaders;

public class TemplateWizard extends org.openide.WizardDescriptor {
    public org.openide.loaders.DataObject getTemplate() { return null; }
    public org.openide.loaders.DataFolder getTargetFolder() throws java.io.IOException { return null; }
    public String getTargetName() { return null; }
    public org.openide.WizardDescriptor.Panel targetChooser() { return null; }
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
