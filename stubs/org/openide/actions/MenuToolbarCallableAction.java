/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * MenuToolbarCallableAction: a CallableSystemAction with its own icons for the menu (getMenuIconName, 16 px) and the
 * toolbar (getToolbarIconName, 24 px); without them, iconResource() serves both.
 */
package org.openide.actions;

import java.awt.Component;
import java.awt.Image;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import org.openide.util.Utilities;

public abstract class MenuToolbarCallableAction extends org.openide.util.actions.CallableSystemAction {
    protected String getMenuIconName() { return null; }
    protected String getToolbarIconName() { return null; }

    private static <T extends Component> T withIcon(T c, String resource) {
        Image img = resource == null ? null : Utilities.loadImage(resource);
        if (img != null && c instanceof AbstractButton) {
            ((AbstractButton) c).setIcon(new ImageIcon(img));
        }
        return c;
    }

    public JMenuItem getMenuPresenter() { return withIcon(super.getMenuPresenter(), getMenuIconName()); }
    public JMenuItem getPopupPresenter() { return withIcon(super.getPopupPresenter(), getMenuIconName()); }

    public Component getToolbarPresenter() {
        Component c = withIcon(super.getToolbarPresenter(), getToolbarIconName());
        if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() != null) {
            ((AbstractButton) c).setHideActionText(true);
        }
        return c;
    }
}
