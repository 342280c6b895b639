package com.sun.rave.dataconnectivity.explorer;

import java.awt.BorderLayout;
import org.openide.explorer.ExplorerPanel;
import org.openide.explorer.view.BeanTreeView;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * The Server Navigator window: a tree of the ServerNavigator folder of the system file system, whose
 * .instance files are its nodes (the Data Sources node, the bundled database server).
 */
public class ServerNavigator extends ExplorerPanel {
    public static final String MODE = "serverNavigator"; // NOI18N
    private static ServerNavigator instance;

    private ServerNavigator() {
        setId("ServerNavigator"); // NOI18N
        setName(NbBundle.getMessage(ServerNavigator.class, "SERVER_NAVIGATOR"));
        setIcon(Utilities.loadImage("com/sun/rave/dataconnectivity/resources/server.png")); // NOI18N
        setLayout(new BorderLayout());
        BeanTreeView tree = new BeanTreeView();
        // The folder node is hidden, so its children appear at the top level.
        tree.setRootVisible(false);
        add(tree, BorderLayout.CENTER);
        // The ServerNavigator folder must exist in the system file system.
        FileObject folder = Repository.getDefault().getDefaultFileSystem().findResource("ServerNavigator"); // NOI18N
        getExplorerManager().setRootContext(DataFolder.findFolder(folder).getNodeDelegate());
    }

    /**
     * One window for the whole session.
     */
    public static synchronized ServerNavigator getDefault() {
        if (instance == null) {
            instance = new ServerNavigator();
        }
        return instance;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_about_server_nav"); // NOI18N
    }

    /** Docks into the server navigator's own mode (made on the left the first time), then shows. */
    public void open() {
        Workspace workspace = WindowManager.getDefault().getCurrentWorkspace();
        // Docks only when the window is in no mode yet, so a mode the user moved it to is kept.
        if (workspace.findMode(this) == null) {
            Mode mode = workspace.findMode(MODE);
            if (mode == null) {
                mode = workspace.createMode(MODE, getName(), null);
                mode.setFrameType("desktop"); // NOI18N
                mode.setConstraints("left"); // NOI18N
            }
            mode.dockInto(this);
        }
        super.open();
        // Called after super.open so the window is already shown when it gets focus.
        requestActive();
    }
}
