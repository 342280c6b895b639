package com.sun.rave.windowmgr;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

/**
 * Implementation of org.openide.windows.Workspace: a named set of modes with the name of its toolbar
 * configuration.
 */
public class WorkspaceImpl implements Workspace {
    private final String name;
    private final String displayName;
    private String toolbarConfigName = "Standard"; // NOI18N
    /**
     * Keeps the order of creation; createMode keeps names unique.
     */
    private final Set modes = new LinkedHashSet();

    public WorkspaceImpl(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Returns the mode of that name, made first if this workspace has none. */
    public Mode createMode(String name, String displayName, URL icon) {
        Mode mode = findMode(name);
        if (mode == null) {
            mode = new ModeImpl(name, displayName, icon, this);
            modes.add(mode);
            // The first mode made also makes sure the layout listener is installed.
            WindowManagerImpl.getInstance().installLayoutListener();
        }
        return mode;
    }

    public Mode findMode(String name) {
        for (Iterator it = modes.iterator(); it.hasNext();) {
            Mode mode = (Mode) it.next();
            if (mode.getName().equals(name)) {
                return mode;
            }
        }
        return null;
    }

    /** The mode of this workspace the component is docked in, or null. */
    public Mode findMode(TopComponent tc) {
        Mode mode = WindowManagerImpl.getInstance().findMode(tc);
        // Null for a mode of another workspace, and for a component docked in none.
        return modes.contains(mode) ? mode : null;
    }

    public Set getModes() {
        // A copy, so callers cannot change this workspace's modes.
        return new LinkedHashSet(modes);
    }

    void removeMode(ModeImpl mode) {
        modes.remove(mode);
    }

    public String getToolbarConfigName() {
        return toolbarConfigName;
    }

    public void setToolbarConfigName(String toolbarConfigName) {
        this.toolbarConfigName = toolbarConfigName;
    }
}
