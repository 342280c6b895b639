/*
 * Stand-in for the docking window layout library (com.sun.winsys.layout) that 017_windowmgr drives; the
 * library is not in the first commit. Written from its callers only; see README "Stand-ins".
 */
package com.sun.winsys.layout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The layout pane: a document area of tabs in the centre, tool window areas of tabs on the left, right,
 * top and bottom (in split panes, shown while they hold a window), and floating tool windows in dialogs.
 * Each tab has a close button; closing asks the listeners first ("hiding") and keeps the window when one
 * of them vetoes.
 */
public class LayoutManager {
    static final int ADDED = 0, OPENED = 1, CLOSED = 2, SHOWN = 3, HIDING = 4, HIDDEN = 5,
            ACTIVATED = 6, DEACTIVATED = 7, CHANGED = 8;
    private static final String[] SIDES = {"left", "right", "top", "bottom"};

    private final JPanel pane = new JPanel(new BorderLayout());
    private final JTabbedPane documents = new JTabbedPane();
    private final Map<String, JTabbedPane> sides = new LinkedHashMap<>();
    private final Map<String, DockableWindow> dockables = new HashMap<>();
    private final Map<Component, LayoutWindow> byPanel = new HashMap<>();
    private final Map<JTabbedPane, LayoutWindow> selectedIn = new HashMap<>();
    private final Map<LayoutWindow, JLabel> headers = new HashMap<>();
    final Map<JComponent, LayoutWindow> owners = new HashMap<>();
    private final List<LayoutWindowListener> listeners = new CopyOnWriteArrayList<>();
    private LayoutWindow active;
    /** Set while this manager moves tabs itself, so that only user selections count as "changed". */
    private boolean placing;

    LayoutManager() {
        documents.setPreferredSize(new Dimension(600, 400));
        watch(documents);
        for (String side : SIDES) {
            JTabbedPane area = new JTabbedPane();
            area.setPreferredSize(new Dimension(260, 200));
            watch(area);
            sides.put(side, area);
        }
        relayout();
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                for (Component c = (Component) e.getSource(); c != null; c = c.getParent()) {
                    LayoutWindow w = byPanel.get(c);
                    if (w != null) {
                        if (w != active) {
                            activated(w);
                        }
                        return;
                    }
                }
            }
        }, AWTEvent.MOUSE_EVENT_MASK);
    }

    /** The component that holds the whole layout; the main window puts it in its centre. */
    public JComponent getLayoutPane() {
        return pane;
    }

    public void addLayoutWindowListener(LayoutWindowListener l) {
        listeners.add(l);
    }

    public DocumentWindow createDocumentWindow(String name, String title, ImageIcon icon) {
        return new DocumentWindow(this, name, title, icon);
    }

    /** Makes a tool window; it can be found again by its name. */
    public DockableWindow createDockableWindow(String name, String title, ImageIcon icon) {
        DockableWindow w = new DockableWindow(this, name, title, icon);
        dockables.put(name, w);
        return w;
    }

    public DockableWindow findDockableWindow(String name) {
        return dockables.get(name);
    }

    public void showLayoutWindow(LayoutWindow w) {
        showLayoutWindow(w, true);
    }

    /**
     * Opens the window if it is not open ("opened") and places it; a dominant window is also brought to
     * the front of its area. The window brought to the front is told "shown", the one it covers "hidden".
     */
    public void showLayoutWindow(LayoutWindow w, boolean dominant) {
        if (!w.open) {
            w.open = true;
            fire(OPENED, w, w.getSelectedComponent(), null);
        }
        if (w.showing) {
            if (dominant) {
                toFront(w);
            }
            return;
        }
        w.showing = true;
        byPanel.put(w.panel, w);
        if (w instanceof DockableWindow && ((DockableWindow) w).isFloated()) {
            floatWindow((DockableWindow) w);
        } else {
            final JTabbedPane area = areaOf(w);
            arrange(area, () -> {
                area.addTab(null, w.panel);
                area.setTabComponentAt(area.indexOfComponent(w.panel), header(w));
                if (dominant || area.getTabCount() == 1) {
                    area.setSelectedComponent(w.panel);
                }
            });
            if (area != documents && area.getTabCount() == 1) {
                relayout();
            }
        }
    }

    /** Asks the listeners ("hiding"); unless the window was made unclosable, takes it out ("hidden"). */
    public void hideLayoutWindow(LayoutWindow w) {
        if (!w.showing) {
            return;
        }
        fire(HIDING, w, w.getSelectedComponent(), null);
        if (!w.isClosable()) {
            return;
        }
        w.showing = false;
        if (w instanceof DockableWindow && ((DockableWindow) w).dialog != null) {
            JDialog dialog = ((DockableWindow) w).dialog;
            ((DockableWindow) w).dialog = null;
            dialog.dispose();
        } else {
            final JTabbedPane area = (JTabbedPane) w.panel.getParent();
            if (area != null) {
                arrange(area, () -> area.remove(w.panel));
                if (area != documents && area.getTabCount() == 0) {
                    relayout();
                }
            }
        }
        byPanel.remove(w.panel);
        fire(HIDDEN, w, w.getSelectedComponent(), null);
    }

    /** Hides the window if it is showing, then closes it ("closed") unless the hide was vetoed. */
    public void closeLayoutWindow(LayoutWindow w) {
        if (w.showing) {
            hideLayoutWindow(w);
            if (w.showing) {
                return;
            }
        }
        if (w.open) {
            w.open = false;
            if (active == w) {
                active = null;
            }
            fire(CLOSED, w, w.getSelectedComponent(), null);
        }
    }

    public void activateLayoutWindow(LayoutWindow w) {
        activateLayoutWindow(w, w.getSelectedComponent());
    }

    /** Shows an open window in front, selects the component in it, focuses it and tells "activated". */
    public void activateLayoutWindow(LayoutWindow w, JComponent component) {
        if (!w.open) {
            return;
        }
        if (!w.showing) {
            showLayoutWindow(w, true);
        } else {
            toFront(w);
        }
        w.select(component);
        if (w.getSelectedComponent() != null) {
            w.getSelectedComponent().requestFocusInWindow();
        }
        activated(w);
    }

    /** The window was clicked or activated: "deactivated" for the one before, "activated" for it. */
    private void activated(LayoutWindow w) {
        if (active != null && active != w) {
            fire(DEACTIVATED, active, active.getSelectedComponent(), null);
        }
        active = w;
        fire(ACTIVATED, w, w.getSelectedComponent(), null);
    }

    /** Brings the window to the front of its area and selects the component in it. */
    public void selectLayoutWindow(LayoutWindow w, JComponent component) {
        if (w.showing) {
            toFront(w);
        }
        w.select(component);
    }

    /** The window that holds the component, or null. */
    public LayoutWindow findLayoutWindow(JComponent component) {
        return owners.get(component);
    }

    private void toFront(final LayoutWindow w) {
        if (w instanceof DockableWindow && ((DockableWindow) w).dialog != null) {
            ((DockableWindow) w).dialog.toFront();
        } else if (w.panel.getParent() instanceof JTabbedPane) {
            final JTabbedPane area = (JTabbedPane) w.panel.getParent();
            arrange(area, () -> area.setSelectedComponent(w.panel));
        }
    }

    /**
     * Changes an area's tabs for a caller (not the user, whose changes are "changed"): the window then
     * in front is told "shown", the one that was in front "hidden".
     */
    private void arrange(JTabbedPane area, Runnable change) {
        LayoutWindow before = byPanel.get(area.getSelectedComponent());
        placing = true;
        try {
            change.run();
        } finally {
            placing = false;
        }
        LayoutWindow now = byPanel.get(area.getSelectedComponent());
        selectedIn.put(area, now);
        if (now != before) {
            if (before != null && before.showing) {
                fire(HIDDEN, before, before.getSelectedComponent(), null);
            }
            if (now != null) {
                fire(SHOWN, now, now.getSelectedComponent(), null);
            }
        }
    }

    private JTabbedPane areaOf(LayoutWindow w) {
        if (w instanceof DockableWindow) {
            JTabbedPane area = sides.get(((DockableWindow) w).getDockSide());
            return area != null ? area : sides.get("left");
        }
        return documents;
    }

    private void floatWindow(final DockableWindow w) {
        Window owner = SwingUtilities.getWindowAncestor(pane);
        JDialog dialog = new JDialog(owner, w.getTitle());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                userClose(w);
            }
        });
        dialog.getContentPane().add(w.panel);
        if (w.getBounds() != null) {
            dialog.setBounds(w.getBounds());
        } else {
            dialog.setSize(300, 300);
            dialog.setLocationRelativeTo(owner);
        }
        w.dialog = dialog;
        dialog.setVisible(true);
        fire(SHOWN, w, w.getSelectedComponent(), null);
    }

    /** The close button of a tab or dialog: hide (unless vetoed), then close. */
    private void userClose(LayoutWindow w) {
        hideLayoutWindow(w);
        if (!w.showing) {
            closeLayoutWindow(w);
        }
    }

    private JComponent header(final LayoutWindow w) {
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        header.setOpaque(false);
        JLabel label = new JLabel(w.getTitle(), w.getIcon(), JLabel.LEFT);
        headers.put(w, label);
        JButton close = new JButton("\u00d7");
        close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 2));
        close.setContentAreaFilled(false);
        close.setFocusable(false);
        close.addActionListener(e -> userClose(w));
        header.add(label);
        header.add(close);
        return header;
    }

    /** A title or icon changed: update its tab or dialog. */
    void windowChanged(LayoutWindow w) {
        JLabel label = headers.get(w);
        if (label != null) {
            label.setText(w.getTitle());
            label.setIcon(w.getIcon());
        }
        if (w instanceof DockableWindow && ((DockableWindow) w).dialog != null) {
            ((DockableWindow) w).dialog.setTitle(w.getTitle());
        }
    }

    /** A user's change of tab in an area: tells "changed" for the window now in front. */
    private void watch(final JTabbedPane area) {
        area.addChangeListener(e -> {
            LayoutWindow now = byPanel.get(area.getSelectedComponent());
            LayoutWindow before = selectedIn.put(area, now);
            if (placing || now == null || now == before) {
                return;
            }
            JComponent previous = before != null && before.showing ? before.getSelectedComponent() : null;
            fire(CHANGED, now, now.getSelectedComponent(), previous);
        });
    }

    /** Puts the document area and the tool window areas that hold windows into nested split panes. */
    private void relayout() {
        Component c = documents;
        c = split(JSplitPane.HORIZONTAL_SPLIT, c, sides.get("right"), 1.0);
        c = split(JSplitPane.HORIZONTAL_SPLIT, sides.get("left"), c, 0.0);
        c = split(JSplitPane.VERTICAL_SPLIT, sides.get("top"), c, 0.0);
        c = split(JSplitPane.VERTICAL_SPLIT, c, sides.get("bottom"), 1.0);
        pane.removeAll();
        pane.add(c, BorderLayout.CENTER);
        pane.revalidate();
        pane.repaint();
    }

    private static Component split(int orientation, Component a, Component b, double weight) {
        JTabbedPane side = (JTabbedPane) (weight == 0.0 ? a : b);
        if (side.getTabCount() == 0) {
            return weight == 0.0 ? b : a;
        }
        JSplitPane split = new JSplitPane(orientation, a, b);
        split.setResizeWeight(weight);
        split.setBorder(null);
        return split;
    }

    void fire(int type, LayoutWindow w, JComponent activeComponent, JComponent previous) {
        LayoutWindowEvent e = new LayoutWindowEvent(this, w, activeComponent, previous);
        for (LayoutWindowListener l : listeners) {
            switch (type) {
                case ADDED: l.layoutWindowComponentAdded(e); break;
                case OPENED: l.layoutWindowOpened(e); break;
                case CLOSED: l.layoutWindowClosed(e); break;
                case SHOWN: l.layoutWindowShown(e); break;
                case HIDING: l.layoutWindowHiding(e); break;
                case HIDDEN: l.layoutWindowHidden(e); break;
                case ACTIVATED: l.layoutWindowActivated(e); break;
                case DEACTIVATED: l.layoutWindowDeactivated(e); break;
                default: l.layoutWindowChanged(e); break;
            }
        }
    }
}
