/*
 * Wraps each entry of the settings folder as a tree node and attaches the SettingsPanel built from
 * the entry's instance cookie. The panel is created once, in the constructor. The second
 * constructor takes an explicit child array that buildNodeTree fills for folders.
 */
package com.sun.rave.project.settings;

import com.sun.rave.project.ProjectUtil;

import org.openide.ErrorManager;
import org.openide.cookies.InstanceCookie;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

public class SettingsNode extends FilterNode {
    
    SettingsPanel panel = null;
    
    public SettingsNode(Node delegate) {
        super(delegate);
        panel = getPanelFromCookie(delegate);
    }

    
    public SettingsNode(Node delegate, org.openide.nodes.Children.Array children) {
        super(delegate, children);
        panel = getPanelFromCookie(delegate);
    }
    
    public SettingsPanel getPanel() {
        return panel;
    }
    
    /**
     * Returns null when the node has no instance cookie or creation fails, so the node stays in
     * the tree but has no card.
     */
    private SettingsPanel getPanelFromCookie(Node delegate) {
        SettingsPanel panel = null;
        // The panel is created through the node's instance cookie
        InstanceCookie instanceCookie = (InstanceCookie)delegate.getCookie(InstanceCookie.class);
        if (instanceCookie != null) {
            try {
                // A wrong type also fails this cast, which is caught below, logged as
                // informational, and leaves the panel null.
                panel = (SettingsPanel)instanceCookie.instanceCreate();
            } catch (Exception ex)  {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
                ProjectUtil.println("Can't instantiate panel from cookie " + ex);
            }
        }
        return panel;
    }    
}
