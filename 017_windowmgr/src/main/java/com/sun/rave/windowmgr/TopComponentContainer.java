package com.sun.rave.windowmgr;

import java.awt.Image;
import javax.swing.ImageIcon;
import org.openide.windows.TopComponent;

/**
 * Holds docked TopComponents in one window of the layout manager (a document or a dockable window) and
 * does that window's work for ModeImpl.
 */
public interface TopComponentContainer {
    void addTopComponent(TopComponent component);
    String getName();
    void setTitle(String title);
    String getTitle();
    void setIcon(ImageIcon icon);
    ImageIcon getIcon();
    void select(TopComponent tc);
    void activate();
    void activate(TopComponent tc);
    boolean isActive();
    void open();
    void close();
    void show(boolean dominant);
    void show();
    void hide();
    boolean isShowing();
    void updateTitle(String title);
    void updateIcon(Image image);
}
