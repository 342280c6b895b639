package com.sun.rave.windowmgr;

import com.sun.rave.windowmgr.layers.WindowManagerData;
import com.sun.winsys.layout.LayoutFactory;
import com.sun.winsys.layout.LayoutManager;
import com.sun.winsys.layout.LayoutWindow;
import com.sun.winsys.layout.LayoutWindowEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * The window manager of the IDE. Keeps the workspaces (the default one is "editing"), which mode each
 * TopComponent is docked in, the registry of opened and activated components, and the main window. It
 * does the window work of TopComponents through their modes, and saves and restores the layout of the
 * document windows in a folder (one per project).
 */
public class WindowManagerImpl extends WindowManager {
    private static final String DEFAULT_WORKSPACE = "editing"; // NOI18N
    private static final String EDITOR_MODE = "editor"; // NOI18N

    private final RegistryImpl registry = new RegistryImpl();
    private final List workspaces = new ArrayList();
    /**
     * Made in the constructor; createWorkspace also puts it in the workspaces list.
     */
    private final WorkspaceImpl currentWorkspace;
    /** TopComponent to the ModeImpl it is docked in. */
    private final Map modeTcMap = new HashMap();
    private TopComponent lastActiveDocument;
    private MainWindow mainWindow;
    private boolean listening;
    /** Components told opened before their window held them; told again when the layout manager adds them. */
    private final Set openPending = Collections.synchronizedSet(new HashSet());

    public WindowManagerImpl() {
        currentWorkspace = (WorkspaceImpl) createWorkspace(DEFAULT_WORKSPACE, DEFAULT_WORKSPACE);
    }

    /** The registered window manager. */
    public static WindowManagerImpl getInstance() {
        return (WindowManagerImpl) WindowManager.getDefault();
    }

    /**
     * Builds and shows the main window: menu bar, toolbars and status line around the layout manager's
     * pane. The window system is then ready and visible.
     */
    public void showMainWindow() {
        // Installed before any window is built, so that adds of pending components are heard.
        installLayoutListener();
        mainWindow = new MainWindow();
        mainWindow.createComponents();
        mainWindow.setLayoutPane(LayoutFactory.getLayoutManager().getLayoutPane());
        GlobalMouseHandler.install();
        // Centred with a margin of one twentieth on each side. Example: bounds of 1920x1080 give
        // the window at (96,54) with size 1728x972.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        mainWindow.setBounds(screen.x + screen.width / 20, screen.y + screen.height / 20,
                screen.width * 9 / 10, screen.height * 9 / 10);
        mainWindow.showWindow();
        // Listeners hear VISIBLE before READY.
        StateManager.getDefault().setVisibilityState(StateManager.VISIBLE);
        StateManager.getDefault().setMainState(StateManager.READY);
    }

    /** Lets the layout manager's window events reach this window manager; done once. */
    synchronized void installLayoutListener() {
        // The flag and the lock keep this to one listener, though createMode also calls this.
        if (!listening) {
            listening = true;
            LayoutFactory.getLayoutManager().addLayoutWindowListener(new LayoutManagerListenerImpl() {
                public void layoutWindowComponentAdded(LayoutWindowEvent e) {
                    // remove is true only for a pending component, so each one is looked at again
                    // once. Other adds are ignored.
                    if (openPending.remove(e.getActiveComponent())) {
                        componentOpenNotify((TopComponent) e.getActiveComponent());
                    }
                }
            });
        }
    }

    public TopComponent.Registry getRegistry() {
        return registry;
    }

    public Frame getMainWindow() {
        return mainWindow;
    }

    public Workspace getCurrentWorkspace() {
        return currentWorkspace;
    }

    public Workspace[] getWorkspaces() {
        return (Workspace[]) workspaces.toArray(new Workspace[workspaces.size()]);
    }

    /** Returns the workspace of that name, made first if there is none. */
    public Workspace createWorkspace(String name, String displayName) {
        if (name == null) {
            // a saved layout's folder that is no workspace (its Components folder): nothing to keep
            return new WorkspaceImpl(name, displayName);
        }
        for (Iterator it = workspaces.iterator(); it.hasNext();) {
            Workspace ws = (Workspace) it.next();
            if (ws.getName().equals(name)) {
                return ws;
            }
        }
        Workspace ws = new WorkspaceImpl(name, displayName);
        workspaces.add(ws);
        return ws;
    }

    public Mode findMode(TopComponent tc) {
        return (Mode) modeTcMap.get(tc);
    }

    public Mode findMode(String name) {
        return currentWorkspace.findMode(name);
    }

    public void addModeTcMap(ModeImpl mode, TopComponent tc) {
        modeTcMap.put(tc, mode);
    }

    /** Takes the mode out of its workspace and forgets the components docked in it. */
    public void removeMode(ModeImpl mode) {
        // Every component docked in the mode is forgotten before the mode is destroyed.
        modeTcMap.values().removeIf(m -> m == mode);
        ((WorkspaceImpl) mode.getWorkspace()).removeMode(mode);
        mode.destroy();
    }

    /** Shows a wait cursor over the main window while busy. */
    public void showBusyCursor(boolean busy) {
        // Does nothing before the main window exists.
        if (mainWindow == null) {
            return;
        }
        Component glass = mainWindow.getGlassPane();
        glass.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
        glass.setVisible(busy);
    }

    /**
     * Restores a layout saved in the folder: its workspaces, modes and open components. False when
     * nothing was opened, also when there is no saved layout.
     */
    public boolean load(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return false;
        }
        try {
            FileObject root = mount(folder);
            // Null when the layout has no Components folder; looking up a saved component's
            // instance then throws IOException.
            PersistenceManager.getDefault().setComponentsFolder(root.getFileObject("Components")); // NOI18N
            // DESERIALIZING lasts while the layout is read; READY follows, also after a failure.
            StateManager.getDefault().setMainState(StateManager.DESERIALIZING);
            boolean loaded = new WindowManagerData(root).read();
            StateManager.getDefault().setMainState(StateManager.READY);
            return loaded;
        } catch (Exception e) {
            // Failures are reported at informational level and not thrown.
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            StateManager.getDefault().setMainState(StateManager.READY);
            return false;
        }
    }

    /**
     * Saves the layout of the document windows into the folder (one per project): desktop modes and the
     * welcome page belong to the IDE, not to the project, and are left out.
     */
    public void save(File folder) {
        try {
            folder.mkdirs();
            FileObject root = mount(folder);
            FileObject components = root.getFileObject("Components"); // NOI18N
            if (components != null) {
                components.delete(); // the settings of the components saved now only
            }
            // A new, empty folder: ids handed out now are numbered against it, and only the
            // components saved now get settings.
            components = root.createFolder("Components"); // NOI18N
            PersistenceManager.getDefault().setComponentsFolder(components);
            StateManager.getDefault().setMainState(StateManager.SERIALIZING);
            new WindowManagerData(root).write(true);
        } catch (Exception e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
        } finally {
            // READY is set again even when saving failed.
            StateManager.getDefault().setMainState(StateManager.READY);
        }
    }

    private static FileObject mount(File folder) throws Exception {
        // Each call mounts a new LocalFileSystem rooted at the folder.
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(folder);
        return fs.getRoot();
    }

    /** Notes the activated component; a document is remembered as the last active document. */
    public void activateComponent(TopComponent tc) {
        Mode mode = findMode(tc);
        // Only components in an "internal" or "multi_view" mode count as documents.
        if (mode != null && isDocumentMode(mode)) {
            lastActiveDocument = tc;
        }
    }

    public TopComponent getLastActiveDocument() {
        return lastActiveDocument;
    }

    private static boolean isDocumentMode(Mode mode) {
        return "internal".equals(mode.getFrameType()) || "multi_view".equals(mode.getFrameType());
    }

    /**
     * Once the component's window is open: adds it to the opened set and calls its componentOpened. The
     * containers tell just before they add the component to a window, so then it is looked at again when the
     * layout manager tells that it was added (on whatever thread the add runs).
     */
    public void componentOpenNotify(TopComponent tc) {
        // A window the layout manager does not know yet parks the component as pending. A window
        // that is not opened, or a component already in the set, skips componentOpened.
        LayoutWindow window = tc == null ? null : LayoutFactory.getLayoutManager().findLayoutWindow(tc);
        if (window == null && tc != null) {
            openPending.add(tc);
        } else if (window != null && window.isOpened() && registry.addOpened(tc)) {
            super.componentOpenNotify(tc);
        }
    }

    /** Takes the component out of the opened set, calls its componentClosed and deactivates it. */
    public void componentCloseNotify(TopComponent tc) {
        // An unknown or already closed component returns here, so componentClosed runs once per
        // opening.
        if (tc == null || !registry.removeOpened(tc)) {
            return;
        }
        super.componentCloseNotify(tc);
        if (lastActiveDocument == tc) {
            lastActiveDocument = null;
        }
        if (registry.getActivated() == tc) {
            // Activation is cleared to nothing, with no nodes; no other component is activated.
            registry.selectedNodesChanged(new SelectedNodesChangedEvent(this, null, new Node[0]));
        }
    }

    public void componentShowing(TopComponent tc) {
        if (tc != null) {
            super.componentShowing(tc);
        }
    }

    public void componentHidden(TopComponent tc) {
        if (tc != null) {
            super.componentHidden(tc);
        }
    }

    public void componentHidden2(TopComponent tc) {
        componentHidden(tc);
    }

    /* The window work of TopComponents. */

    /** Docks a component that is in no mode into the editor mode, then opens it in its mode. */
    protected void topComponentOpen(TopComponent tc, Workspace ws) {
        ModeImpl mode = (ModeImpl) findMode(tc);
        if (mode == null) {
            // createMode returns the editor mode if the workspace has one already.
            mode = (ModeImpl) currentWorkspace.createMode(EDITOR_MODE, null, null);
            mode.dockInto(tc);
        }
        mode.open(tc);
    }

    /** Closes the component unless its canClose refuses; true when it is closed. */
    protected boolean topComponentClose(TopComponent tc) {
        if (!tc.canClose(currentWorkspace, true)) {
            return false;
        }
        ModeImpl mode = (ModeImpl) findMode(tc);
        if (mode != null) {
            mode.close(tc);
        }
        // True only if the mode took the component out of the opened set. A component in no mode
        // that is opened stays so.
        return !topComponentIsOpened(tc);
    }

    protected boolean topComponentIsOpened(TopComponent tc) {
        return registry.getOpened().contains(tc);
    }

    protected void topComponentRequestActive(TopComponent tc) {
        ModeImpl mode = (ModeImpl) findMode(tc);
        if (mode != null) {
            mode.requestFocus(tc);
        }
    }

    protected void topComponentRequestVisible(TopComponent tc) {
        ModeImpl mode = (ModeImpl) findMode(tc);
        if (mode != null) {
            mode.requestVisible(tc);
        }
    }

    protected void topComponentDisplayChanged(TopComponent tc) {
        ModeImpl mode = (ModeImpl) findMode(tc);
        if (mode != null) {
            mode.nameChanged(tc);
            mode.iconChanged(tc, tc.getIcon());
        }
    }

    /** New activated nodes of the activated component go to the registry. */
    protected void topComponentActivatedNodesChanged(TopComponent tc, Node[] nodes) {
        // The nodes of a component that is not activated are not handed to the registry.
        if (registry.getActivated() == tc) {
            registry.selectedNodesChanged(new SelectedNodesChangedEvent(this, tc, nodes));
        }
    }

    /** Closes the component and undocks it from its mode. */
    protected void topComponentRemove(TopComponent tc) {
        ModeImpl mode = (ModeImpl) findMode(tc);
        if (mode != null) {
            mode.close(tc);
            mode.unDock(tc);
            modeTcMap.remove(tc);
        }
    }
}
