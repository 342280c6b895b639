/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * WizardDescriptor: a dialog stepping through panels with Back, Next, Finish and Cancel. The steps come from the
 * protected hooks current/hasNext/hasPrevious/nextPanel/previousPanel (by default over the panels given); a subclass
 * such as TemplateWizard overrides them to follow its iterator. After Finish, getValue() is FINISH_OPTION.
 */
package org.openide;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JButton;
import javax.swing.JPanel;
import org.openide.util.NbBundle;

public class WizardDescriptor extends org.openide.DialogDescriptor {
    public static final Object FINISH_OPTION = OK_OPTION;
    private final JButton back = new JButton(NbBundle.getMessage(WizardDescriptor.class, "LBL_Back"));
    private final JButton next = new JButton(NbBundle.getMessage(WizardDescriptor.class, "LBL_Next"));
    private final JButton finish = new JButton(NbBundle.getMessage(WizardDescriptor.class, "LBL_Finish"));
    private Panel[] panels;
    private int index;

    public WizardDescriptor() { this(new Panel[0]); }

    public WizardDescriptor(Panel[] panels) {
        super(new JPanel(new BorderLayout()), null, true, DEFAULT_OPTION, null, null);
        this.panels = panels;
        setOptions(new Object[] {back, next, finish, CANCEL_OPTION});
        setClosingOptions(new Object[] {finish, CANCEL_OPTION});
        buttonListener = e -> {
            if (e.getSource() == back) {
                previousPanel();
            } else if (e.getSource() == next) {
                nextPanel();
            } else if (e.getSource() == finish) {
                setValue(FINISH_OPTION);
            }
            updateState();
        };
    }

    protected Panel current() { return index < panels.length ? panels[index] : null; }
    protected boolean hasNext() { return index + 1 < panels.length; }
    protected boolean hasPrevious() { return index > 0; }
    protected void nextPanel() { index++; }
    protected void previousPanel() { index--; }

    /** Shows the current panel's component and enables the buttons that can be used. */
    void updateState() {
        JPanel content = (JPanel) getMessage();
        content.removeAll();
        Panel p = current();
        Component c = p == null ? null : p.getComponent();
        if (c != null) {
            content.add(c, BorderLayout.CENTER);
            if (getTitle() == null) {
                setTitle(c.getName());
            }
        }
        content.revalidate();
        content.repaint();
        back.setEnabled(hasPrevious());
        // Next and Finish here ignore whether the current panel is valid, unlike the real wizard.
        next.setEnabled(hasNext());
    }

    /** One step of a wizard. */
    public static interface Panel {
        /**
         * The real WizardDescriptor.Panel also has getHelp, readSettings, storeSettings, isValid
         * and change listeners; this stub has only getComponent.
         */
        java.awt.Component getComponent();
    }
}
