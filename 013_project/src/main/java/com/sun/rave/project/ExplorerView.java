package com.sun.rave.project;

import org.openide.util.NbBundle;

/**
 * Convenience class to enumerate possible explorer views in ProjectExplorer
 */
public class ExplorerView {
    /**
     * A localized label that serves only as the display string; the three constants are compared
     * by identity.
     */
    private final String name;

    /**
     * Filesystem explorer view
     */
    public final static ExplorerView FILESYSTEM =
            new ExplorerView(NbBundle.getMessage(ExplorerView.class, "LBL_Physical"));

    /**
     * Logical explorer view (filtered items)
     */
    public final static ExplorerView LOGICAL_SPARSE =
            new ExplorerView(NbBundle.getMessage(ExplorerView.class, "LBL_Summary"));

    /**
     * Logical explorer view (all items)
     */
    public final static ExplorerView LOGICAL_FULL =
            new ExplorerView(NbBundle.getMessage(ExplorerView.class, "LBL_Detailed"));

    /**
     * The constructor is private, so FILESYSTEM, LOGICAL_SPARSE and LOGICAL_FULL are the only
     * instances.
     */
    private ExplorerView(final String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
