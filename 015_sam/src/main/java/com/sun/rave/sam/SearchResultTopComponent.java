/*
 * Provides one shared docked window for search results, placed in a "searchResult" mode on the
 * right of the current workspace. getDefault creates the instance lazily; the constructor sets its
 * size, border, id, localized name and icon, and open creates the mode on first use before
 * docking, opening and focusing the window.
 */
package com.sun.rave.sam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.border.EtchedBorder;

import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public class SearchResultTopComponent extends TopComponent {
    /**
     * Shared instance, set on the first getDefault call.
     */
    private static SearchResultTopComponent defaultInstance;
    ImageIcon imgIcon;
    
    public SearchResultTopComponent() {
        initialize();
    }
    
    public static SearchResultTopComponent getDefault() {
        if(defaultInstance == null) {
            defaultInstance = new SearchResultTopComponent();
        }
        return defaultInstance;
    }
    
    private void initialize() {
        setPreferredSize(new Dimension(200, 200));
        setLayout(new BorderLayout());
        setBorder(new EtchedBorder());
        setId("search");
        setName(ResourceBundle.getBundle("com/sun/rave/sam/Bundle").getString("LBL_Search_Result"));
        // Resolves resources/search.gif relative to this class's package.
        imgIcon = new ImageIcon(SearchResultTopComponent.class
        .getResource("resources/search.gif"));
        if (imgIcon != null)
            setIcon(imgIcon.getImage());
    }
    
    public void open() {
        // Guarantees defaultInstance is non-null, since the mode docks defaultInstance rather than
        // this.
        getDefault();
        Workspace workspace = WindowManager.getDefault().getCurrentWorkspace();
        Mode searchResultMode = workspace.findMode("searchResult");
        // The mode is created only once, and later calls reuse its icon, frame type and
        // constraints.
        if(searchResultMode == null) {
            searchResultMode = workspace.createMode("searchResult", "Search",
                    null);
            if (imgIcon != null)
                searchResultMode.setIcon(imgIcon.getImage());
            searchResultMode.setFrameType("desktop");
            searchResultMode.setConstraints("right");
        }
        searchResultMode.dockInto(defaultInstance);
        super.open(workspace);
        super.requestFocus();
    }
    
    protected void componentShowing() {
        // Makes the component visible again whenever the window system shows it.
        this.setVisible(true);
    }
    
    protected void componentHidden() {
    }
}
