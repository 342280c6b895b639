/*
 * Builds and shows one shared, non-modal project settings window from the BWProjectSettings folder
 * of the default filesystem. The constructor mirrors that folder as a SettingsNode tree inside a
 * SettingsDialog. The factory reuses the instance and reloads the panels for the given project and
 * its active profile. Option buttons return to actionPerformed, which saves panel values and
 * closes the window as each option requires.
 */
package com.sun.rave.project.settings;

import com.sun.rave.project.model.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public class ProjectSettingsDialog implements ActionListener {
    
    private SettingsDialog   settingsDialog = null;
    /**
     * Created on the first factory call; the static dialog fields beside it are set once by that
     * constructor and then reused.
     */
    private static ProjectSettingsDialog psd = null;
    private static Dialog    awtDialog  = null;
    private static DialogDescriptor dialogDesc = null;
    
    private String okString = NbBundle.getMessage(ProjectSettingsDialog.class, "LBL_OK");
    private String cancelString = NbBundle.getMessage(ProjectSettingsDialog.class, "LBL_Cancel");
    private String applyString = NbBundle.getMessage(ProjectSettingsDialog.class, "LBL_Apply");
    
    private ProjectSettingsDialog() {
        DataFolder df = DataFolder.findFolder(Repository.getDefault().getDefaultFileSystem().findResource("BWProjectSettings"));
        SettingsNode rootNode = buildNodeTree(df);
        settingsDialog = new SettingsDialog(rootNode);
        String title = NbBundle.getMessage(ProjectSettingsDialog.class, "LBL_ProjectSettings");
        // Passing false makes the window non-modal, and this object receives the option button
        // events.
        dialogDesc = new DialogDescriptor(settingsDialog, title, false, this);
        dialogDesc.setOptions(new Object[] { okString, cancelString, applyString });
        awtDialog = DialogDisplayer.getDefault().createDialog(dialogDesc);
    }
    
    public static ProjectSettingsDialog createProjectSettingsDialog(Project project) {
        // The tree and panels are built only once, but init runs on every call so the fields
        // reflect the project passed in.
        if (psd == null)
            psd = new ProjectSettingsDialog();
        psd.init(project);
        return psd;
    }
    
    public void show() {
        awtDialog.show();
    }
    
    private void init(Project project) {
        settingsDialog.initPanels(project, project.getActiveProfile());
    }
    
    /**
     * Recurses depth-first: each subfolder becomes a SettingsNode with its own child array, and
     * other entries become leaves; children keep the folder's order, and an empty folder yields a
     * node with no children.
     */
    private SettingsNode buildNodeTree(DataFolder df) {
        Children.Array ch = new Children.Array();
        SettingsNode rootNode = new SettingsNode(df.getNodeDelegate(), ch);
        DataObject[] dataChildren = df.getChildren();
        Node[] nodes = new Node[dataChildren.length];
        for (int i = 0; i < dataChildren.length; i++) {
            DataObject dobj = dataChildren[i];
            if (dobj instanceof DataFolder) {
                nodes[i] = buildNodeTree((DataFolder)dobj);
            } else {
                nodes[i] = new SettingsNode(dobj.getNodeDelegate());
            }
        }
        ch.add(nodes);
        return rootNode;
    }    

    public void actionPerformed(ActionEvent e) {
        String cmd = (String)dialogDesc.getValue();
        // Apply saves and leaves the window open, OK saves and then closes, and Cancel closes
        // without saving.
        if (cmd.equals(okString) || cmd.equals(applyString)) {
            settingsDialog.updateModel();
        }
        if (cmd.equals(okString) || cmd.equals(cancelString))
            awtDialog.hide();
    }
}
