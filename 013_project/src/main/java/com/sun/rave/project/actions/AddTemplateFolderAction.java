/*
 * Lets the user pick a directory and registers its absolute path as an additional template folder
 * via TemplateFolders.add. Whether the action is enabled depends on the node selection, but the
 * folder that gets added comes only from the chooser.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.TemplateFolders;

import java.io.File;

import javax.swing.JFileChooser;

import org.openide.awt.JFileChooserRave;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class AddTemplateFolderAction extends CookieAction {

    public AddTemplateFolderAction() {
        currentDir = null;
    }

    protected Class[] cookieClasses() {
        return (new Class[] {
            TemplateFolders.TemplateFolderCookie.class
        });
    }

    /**
     * Exactly one template-folder node must be selected; it is otherwise not used.
     */
    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node nodes[]) {
        JFileChooser chooser = JFileChooserRave.getJFileChooser();
        // Directories only, so the selected File is always a folder rather than a plain file.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        File file = null;
        // When currentDir is null, the chooser's current directory is left as it already is.
        if(currentDir != null)
            chooser.setCurrentDirectory(currentDir);
        int result = chooser.showOpenDialog(null);
        // Cancel or error leaves file null, and the template folders are not changed.
        if(result == JFileChooser.APPROVE_OPTION) {
            file = chooser.getSelectedFile();
            if(file != null)
                file = new File(file.getAbsolutePath());
        }
        if(file != null)
            TemplateFolders.add(file.getAbsolutePath());
    }

    public String getName() {
        return NbBundle.getMessage(BuildAction.class, "LBL_AddTemplateFolder");
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/build.gif";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }

    private File currentDir;
}
