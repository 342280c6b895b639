/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * NewTemplateAction: lets the user pick a template from the system file system folder Templates (those marked as
 * templates that the folder's TemplateFilterCookie accepts), then a TemplateWizard (the template's own steps, or a name) creates it in the
 * activated folder; what was made is opened.
 */
package org.openide.actions;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.TemplateFilterCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.TemplateWizard;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NewTemplateAction extends org.openide.util.actions.NodeAction {
    /** Performs on the activated folder. */
    public void performAction() { super.performAction(); }

    private static FileObject folder(Node n) {
        DataObject d = (DataObject) n.getCookie(DataObject.class);
        return d != null && d.getPrimaryFile().isFolder() ? d.getPrimaryFile() : null;
    }

    protected boolean enable(Node[] n) { return n.length == 1 && folder(n[0]) != null; }

    /** The templates under Templates: its files and empty folders (folder templates) whose attribute "template" is true. */
    private static List<DataObject> templates(TemplateFilterCookie filter) {
        List<DataObject> found = new ArrayList<>();
        Repository repository = Repository.getDefault();
        FileSystem fs = repository == null ? null : repository.getDefaultFileSystem();
        FileObject root = fs == null ? null : fs.findResource("Templates");
        if (root == null) {
            return found;
        }
        for (Enumeration e = root.getChildren(true); e.hasMoreElements();) {
            FileObject fo = (FileObject) e.nextElement();
            if (fo.isFolder() && fo.getChildren().length > 0 || !Boolean.TRUE.equals(fo.getAttribute("template"))) {
                continue;
            }
            try {
                DataObject d = DataObject.find(fo);
                if (filter == null || filter.acceptTemplate(d)) {
                    found.add(d);
                }
            } catch (java.io.IOException ex) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
            }
        }
        return found;
    }

    protected void performAction(Node[] n) {
        List<DataObject> templates = templates((TemplateFilterCookie) n[0].getCookie(TemplateFilterCookie.class));
        String[] names = new String[templates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = templates.get(i).getPrimaryFile().getPath().substring("Templates/".length());
        }
        // This stub picks the template from a plain list of paths relative to Templates, selecting
        // the first one by default. The platform's NewTemplateAction lets the TemplateWizard's own
        // template-chooser step make that choice.
        JList list = new JList(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.add(new JLabel(NbBundle.getMessage(NewTemplateAction.class, "LBL_Template")), BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(NewTemplateAction.class, "TITLE_NewTemplate"));
        if (DialogDisplayer.getDefault().notify(dd) != NotifyDescriptor.OK_OPTION || list.getSelectedIndex() < 0) {
            return;
        }
        try {
            DataFolder target = DataFolder.findFolder(folder(n[0]));
            Set made = new TemplateWizard().instantiate(templates.get(list.getSelectedIndex()), target);
            for (Object o : made == null ? Collections.EMPTY_SET : made) {
                OpenCookie open = (OpenCookie) ((DataObject) o).getCookie(OpenCookie.class);
                if (open != null) {
                    open.open();
                }
            }
        } catch (java.io.IOException e) {
            ErrorManager.getDefault().notify(ErrorManager.USER, e);
        }
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(NewTemplateAction.class, "NewTemplate"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
