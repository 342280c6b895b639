/*
 * Stand-in for the desktop platform host API (org.openide.explorer), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.openide.explorer;

/**
 * A window with an explorer manager (given or its own) for the views in it; its activated nodes follow
 * the manager's selection, so node actions work on what is selected.
 */
public class ExplorerPanel extends org.openide.windows.TopComponent implements org.openide.explorer.ExplorerManager.Provider {
    private static boolean confirmDelete = true;
    private final ExplorerManager manager;

    public ExplorerPanel() {
        this(new ExplorerManager());
    }

    public ExplorerPanel(org.openide.explorer.ExplorerManager m) {
        manager = m;
        manager.addPropertyChangeListener(e -> {
            if (ExplorerManager.PROP_SELECTED_NODES.equals(e.getPropertyName())) {
                setActivatedNodes(manager.getSelectedNodes());
            }
        });
    }

    public org.openide.explorer.ExplorerManager getExplorerManager() {
        return manager;
    }

    /** Whether the delete action asks before deleting nodes. */
    public static void setConfirmDelete(boolean b) {
        confirmDelete = b;
    }

    public static boolean isConfirmDelete() {
        return confirmDelete;
    }
}
