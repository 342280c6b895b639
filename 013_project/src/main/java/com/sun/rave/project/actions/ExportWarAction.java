/*
 * Exports the selected web project's archive to a file the user picks. The file chooser runs on
 * the calling thread. All open files are then saved, and the build and copy are posted to a
 * RequestProcessor thread. The build writes the archive to the project's dist folder under the
 * name getAppName derives, and the copy puts it at the chosen place. Success shows in the status
 * bar; failure shows in an error dialog.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.BuildCookie;
import com.sun.rave.project.ProjectNode;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.model.WebAppProject;

import java.io.File;

import javax.swing.JFileChooser;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.awt.StatusDisplayer;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.CookieAction;

/**
 * Exports the selected web application as a WAR file: asks where to, builds the archive
 * (the "dist" target) and copies it there.
 */
public class ExportWarAction extends CookieAction {

    private static final String[] distTargets = new String[] {"compile", "dist"}; // NOI18N

    /**
     * No cookie is required, so whether the action is enabled depends only on finding a project
     * node.
     */
    protected Class[] cookieClasses() {
        return new Class[0];
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    protected void performAction(Node[] nodes) {
        final ProjectNode pn = (ProjectNode) ProjectNode.findProjectNode(nodes);
        // enable accepts any project node, so a project that is not a WebAppProject reaches this
        // point and the action does nothing.
        if (pn == null || !(pn.getModel() instanceof WebAppProject)) {
            return;
        }
        final WebAppProject project = (WebAppProject) pn.getModel();
        final String warName = getAppName(project) + ".war"; // NOI18N
        JFileChooser chooser = JFileChooserRave.getJFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Proposes the archive name in the folder that holds the project folder. For example, a
        // project at /work/WebApp1 with warName MyApp.war suggests /work/MyApp.war.
        chooser.setSelectedFile(new File(new File(project.getAbsolutePath()).getParentFile(), warName));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION
                || chooser.getSelectedFile() == null) {
            return;
        }
        final File target = chooser.getSelectedFile();
        SaveAllAction saveAll = (SaveAllAction) SaveAllAction.findObject(SaveAllAction.class, true);
        // Saves before the build so the archive is made from what the editors currently hold.
        saveAll.performAction();
        // The build and copy can take long, and asynchronous() is false, so they are posted to a
        // background thread instead of blocking the caller.
        RequestProcessor.getDefault().post(new Runnable() {
            public void run() {
                try {
                    BuildCookie cookie = (BuildCookie) pn.getCookie(BuildCookie.class);
                    cookie.start(project, distTargets);
                    // Looks for the archive where the build writes it: the dist root plus the same
                    // warName, for example <project>/dist/MyApp.war.
                    File war = new File(project.getAbsolutePath(project.getDistRoot() + "/" + warName));
                    ProjectUtil.copyFile(war, target);
                    StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(
                            ExportWarAction.class, "MSG_WarExported", target.getAbsolutePath()));
                } catch (Exception e) {
                    // A failure of either the build or the copy is logged and then reported with
                    // the chosen target path.
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                            NbBundle.getMessage(ExportWarAction.class, "MSG_CantExportWar",
                            target.getAbsolutePath()), NotifyDescriptor.ERROR_MESSAGE));
                }
            }
        });
    }

    /** The application name the build gives the archive: the last part of the context path. */
    private static String getAppName(WebAppProject project) {
        // For example, "/MyApp" splits to ["", "MyApp"] and gives "MyApp". "/" splits to an empty
        // array, because split drops trailing empty strings, and so gives "ROOT".
        String[] parts = project.getContextPath().split("/");
        return parts.length == 0 ? "ROOT" : parts[parts.length - 1]; // NOI18N
    }

    protected boolean enable(Node[] nodes) {
        return ProjectNode.findProjectNode(nodes) != null;
    }

    public String getName() {
        return NbBundle.getMessage(ExportWarAction.class, "LBL_ExportWar");
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
