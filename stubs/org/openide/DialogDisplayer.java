/*
 * Stand-in for the desktop platform host API (org.openide), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * DialogDisplayer: shows NotifyDescriptors as real (modal) Swing dialogs, parented on the active window or the main
 * window, and builds unshown JDialogs from DialogDescriptors.
 */
package org.openide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class DialogDisplayer {

    public static DialogDisplayer getDefault() {
        synchronized (DialogDisplayer.class) {
            if (Lookup.getDefault().lookup(DialogDisplayer.class) == null) {
                Lookup.register(new DialogDisplayer());
            }
        }
        return (DialogDisplayer) Lookup.getDefault().lookup(DialogDisplayer.class);
    }

    /** Shows d in a modal dialog (on the event thread) and returns the option chosen; CLOSED_OPTION if closed. */
    public Object notify(org.openide.NotifyDescriptor d) {
        JDialog[] dlg = new JDialog[1];
        onEventThread(() -> {
            dlg[0] = d instanceof DialogDescriptor ? (JDialog) createDialog((DialogDescriptor) d) : build(d, true);
            dlg[0].setVisible(true);
        });
        return d.getValue();
    }

    /** An unshown, packed JDialog: the inner pane above one button per option. */
    public java.awt.Dialog createDialog(org.openide.DialogDescriptor d) {
        if (d instanceof WizardDescriptor) {
            ((WizardDescriptor) d).updateState();
        }
        JDialog dlg = build(d, d.isModal());
        if (d instanceof WizardDescriptor) {
            ((WizardDescriptor) d).updateState(); // again, the buttons as the step allows
        }
        // Only a root-pane client property records the help ID here; no Help button is added,
        // while the platform's dialogs offer one for a given help context.
        if (d.getHelpCtx() != null) {
            dlg.getRootPane().putClientProperty("HelpID", d.getHelpCtx().getHelpID());
        }
        return dlg;
    }

    /** Shows d in a dialog that does not block (ErrorManager's notices); callable from any thread. */
    void showLater(NotifyDescriptor d) {
        SwingUtilities.invokeLater(() -> build(d, false).setVisible(true));
    }

    private JDialog build(NotifyDescriptor d, boolean modal) {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JDialog dlg = new JDialog(owner != null ? owner : mainWindow(), title(d),
                modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        Object message = d.getMessage();
        Component inner = message instanceof Component && d instanceof DialogDescriptor ? (Component) message
                : new JOptionPane(message, d.getMessageType(), JOptionPane.DEFAULT_OPTION, null, new Object[0]) {
                    // long lines are broken at blanks, so that the dialog fits the screen
                    public int getMaxCharactersPerLineCount() {
                        return 100;
                    }
                };
        ActionListener listener = d instanceof DialogDescriptor ? ((DialogDescriptor) d).buttonListener : null;
        Object[] closing = d instanceof DialogDescriptor ? ((DialogDescriptor) d).getClosingOptions() : null;
        Object[] options = d.getOptions() != null ? d.getOptions() : standardOptions(d.getOptionType());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        Component okComponent = null;
        for (int i = 0; i < options.length; i++) {
            Object option = options[i];
            Component c = option instanceof Component ? (Component) option : new JButton(label(option, d.getOptionType()));
            if (c instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) c;
                ActionListener hook = e -> {
                    d.setValue(option);
                    if (listener != null) {
                        listener.actionPerformed(new ActionEvent(option, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
                    }
                    if (closing == null || Arrays.asList(closing).contains(option)) {
                        dlg.setVisible(false);
                        dlg.dispose();
                    }
                };
                // options may be reused by the caller in later dialogs: a button acts for its last dialog only
                ActionListener earlier = (ActionListener) b.getClientProperty(DialogDisplayer.class);
                if (earlier != null) {
                    b.removeActionListener(earlier);
                }
                b.addActionListener(hook);
                b.putClientProperty(DialogDisplayer.class, hook);
            }
            if (okComponent == null && option == okOption(d.getOptionType())) {
                okComponent = c;
            }
            buttons.add(c);
        }
        Component ok = okComponent;
        if (ok != null) {
            ok.setEnabled(d.isValid());
        }
        PropertyChangeListener valid = e -> {
            if (NotifyDescriptor.PROP_VALID.equals(e.getPropertyName()) && ok != null) {
                ok.setEnabled(d.isValid());
            }
        };
        d.addPropertyChangeListener(valid);
        dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        Runnable close = () -> {
            d.setValue(NotifyDescriptor.CLOSED_OPTION);
            dlg.setVisible(false);
            dlg.dispose();
        };
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { close.run(); }
        });
        dlg.getRootPane().registerKeyboardAction(e -> close.run(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (ok instanceof JButton) {
            dlg.getRootPane().setDefaultButton((JButton) ok);
        }
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        content.add(inner, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dlg.setContentPane(content);
        dlg.pack();
        dlg.setLocationRelativeTo(dlg.getOwner());
        return dlg;
    }

    private static Object okOption(int optionType) {
        return optionType == NotifyDescriptor.YES_NO_OPTION || optionType == NotifyDescriptor.YES_NO_CANCEL_OPTION
                ? NotifyDescriptor.YES_OPTION : NotifyDescriptor.OK_OPTION;
    }

    private static Object[] standardOptions(int optionType) {
        switch (optionType) {
            case NotifyDescriptor.YES_NO_OPTION:
                return new Object[] {NotifyDescriptor.YES_OPTION, NotifyDescriptor.NO_OPTION};
            case NotifyDescriptor.YES_NO_CANCEL_OPTION:
                return new Object[] {NotifyDescriptor.YES_OPTION, NotifyDescriptor.NO_OPTION, NotifyDescriptor.CANCEL_OPTION};
            case NotifyDescriptor.OK_CANCEL_OPTION:
                return new Object[] {NotifyDescriptor.OK_OPTION, NotifyDescriptor.CANCEL_OPTION};
            default:
                return new Object[] {NotifyDescriptor.OK_OPTION};
        }
    }

    private static String label(Object option, int optionType) {
        String key = option == NotifyDescriptor.OK_OPTION ? "LBL_OK" : option == NotifyDescriptor.YES_OPTION ? "LBL_Yes"
                : option == NotifyDescriptor.NO_OPTION ? "LBL_No" : option == NotifyDescriptor.CANCEL_OPTION ? "LBL_Cancel"
                : option == NotifyDescriptor.CLOSED_OPTION ? "LBL_Close" : null;
        return key == null ? String.valueOf(option) : NbBundle.getMessage(DialogDisplayer.class, key);
    }

    private static String title(NotifyDescriptor d) {
        if (d.getTitle() != null) {
            return d.getTitle();
        }
        switch (d.getMessageType()) {
            case NotifyDescriptor.ERROR_MESSAGE: return NbBundle.getMessage(DialogDisplayer.class, "TITLE_Error");
            case NotifyDescriptor.WARNING_MESSAGE: return NbBundle.getMessage(DialogDisplayer.class, "TITLE_Warning");
            case NotifyDescriptor.INFORMATION_MESSAGE: return NbBundle.getMessage(DialogDisplayer.class, "TITLE_Information");
            case NotifyDescriptor.QUESTION_MESSAGE: return NbBundle.getMessage(DialogDisplayer.class, "TITLE_Question");
            default: return NbBundle.getMessage(DialogDisplayer.class, "TITLE_Message");
        }
    }

    /** The main window of the window manager, or null while none is registered. */
    static Frame mainWindow() {
        try {
            WindowManager wm = WindowManager.getDefault();
            return wm == null ? null : wm.getMainWindow();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Runs r on the event thread and waits for it. */
    static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
        }
    }
}
