/*
 * Stand-in for the docking window layout library (com.sun.winsys.layout) that 017_windowmgr drives; the
 * library is not in the first commit. Written from its callers only; see README "Stand-ins".
 */
package com.sun.winsys.layout;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * One window of the layout: a titled panel holding one component, or several as tabs of its own. The
 * manager places the panel in the layout pane when the window is shown.
 */
public abstract class LayoutWindow {
    final LayoutManager manager;
    private final String name;
    private String title;
    private ImageIcon icon;
    private boolean closable = true;
    private final List<JComponent> components = new ArrayList<>();
    private final List<String> tabNames = new ArrayList<>();
    private JComponent selected;
    private JTabbedPane tabs;
    /** What the manager places in the layout pane. */
    final JPanel panel = new JPanel(new BorderLayout());
    boolean open;
    boolean showing;

    LayoutWindow(LayoutManager manager, String name, String title, ImageIcon icon) {
        this.manager = manager;
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        manager.windowChanged(this);
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
        manager.windowChanged(this);
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /** Adds a component under the given tab name; a component already held is left as it is. */
    public void addComponent(JComponent component, String tabName) {
        if (components.contains(component)) {
            return;
        }
        components.add(component);
        tabNames.add(tabName);
        manager.owners.put(component, this);
        if (selected == null) {
            selected = component;
        }
        rebuild();
        manager.fire(LayoutManager.ADDED, this, component, null);
    }

    /** True from "opened" until "closed". */
    public boolean isOpened() {
        return open;
    }

    public JComponent[] getAllComponents() {
        return components.toArray(new JComponent[0]);
    }

    public JComponent getSelectedComponent() {
        return selected;
    }

    /** Selects one of this window's components; tells the listeners when the selection changes. */
    void select(JComponent component) {
        if (component == null || component == selected || !components.contains(component)) {
            return;
        }
        JComponent previous = selected;
        selected = component;
        if (tabs != null && tabs.getSelectedComponent() != component) {
            tabs.setSelectedComponent(component);
        }
        manager.fire(LayoutManager.CHANGED, this, component, previous);
    }

    /** One component fills the panel; several get a tab strip of their own. */
    private void rebuild() {
        panel.removeAll();
        if (components.size() == 1) {
            tabs = null;
            panel.add(components.get(0), BorderLayout.CENTER);
        } else {
            tabs = new JTabbedPane(JTabbedPane.BOTTOM);
            for (int i = 0; i < components.size(); i++) {
                tabs.addTab(tabNames.get(i), components.get(i));
            }
            tabs.setSelectedComponent(selected);
            final JTabbedPane own = tabs;
            tabs.addChangeListener(e -> select((JComponent) own.getSelectedComponent()));
            panel.add(tabs, BorderLayout.CENTER);
        }
        panel.revalidate();
        panel.repaint();
    }
}
