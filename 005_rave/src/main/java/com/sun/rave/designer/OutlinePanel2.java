package com.sun.rave.designer;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveContext;
import com.sun.rave.insync.live.LiveUnit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * The Outline window's panel: one OutlineContextPanel (a bean tree) for each page of the project of
 * the design view last shown, that page's active. Selections are kept in step with the design
 * views; Delete deletes the selected beans.
 */
public class OutlinePanel2 extends JPanel {
    private static OutlinePanel2 instance;

    /** The window that shows this panel. */
    final OutlineTopComp view = new OutlineTopComp(this);
    private final JPanel column = new JPanel();
    private final Map<LiveContext, OutlineContextPanel> panels = new LinkedHashMap<LiveContext, OutlineContextPanel>();
    private final List<WebForm> webforms = new ArrayList<WebForm>();
    private boolean ignoreTreeSelection;

    /**
     * One panel for the whole window, made on first use.
     */
    public static synchronized OutlinePanel2 getDefault() {
        if (instance == null) {
            instance = new OutlinePanel2();
        }
        return instance;
    }

    private OutlinePanel2() {
        super(new BorderLayout());
        column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
        column.setBackground(Color.white);
        JPanel top = new JPanel(new BorderLayout());
        top.add(column, BorderLayout.NORTH);
        top.setBackground(Color.white);
        add(new JScrollPane(top), BorderLayout.CENTER);
        // Bound on the window for any focused component inside it, so Delete works wherever the
        // focus is in the Outline.
        view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete"); // NOI18N
        view.getActionMap().put("delete", new AbstractAction() { // NOI18N
            public void actionPerformed(ActionEvent e) {
                // Every panel with a selection deletes it; clearOtherSelections normally leaves
                // just one.
                for (OutlineContextPanel p : panels.values()) {
                    if (!p.isSelectionEmpty()) {
                        p.deleteSelection();
                    }
                }
            }
        });
    }

    /** Shows the pages of the view's project, the view's page active, and opens the window. */
    public void showWebForm(WebForm webform) {
        // Removing first moves the view to the end, so the list runs from least to most recently
        // shown.
        webforms.remove(webform);
        webforms.add(webform);
        rebuild(webform.getModel().getLiveUnit());
        view.open();
    }

    public void removeWebForm(WebForm webform) {
        webforms.remove(webform);
        // The panel is looked up before rebuilding; a page with no panel causes no rebuild.
        OutlineContextPanel p = panels.get(webform.getModel().getLiveUnit());
        if (p != null) {
            rebuild(p.getContext());
        }
    }

    /**
     * One panel per page of the context's project (none once it is closed), each with the open
     * design view of its page.
     */
    private void rebuild(LiveContext active) {
        // The old panels stop listening before being dropped, or they would keep getting the
        // units' events.
        for (OutlineContextPanel p : panels.values()) {
            ((LiveUnit) p.getContext()).removeLiveContextListener(p);
        }
        panels.clear();
        column.removeAll();
        // A closed project leaves the column empty.
        LiveContext[] contexts = active.getProject() == null ? new LiveContext[0] : active.getProject().getContexts();
        for (int i = 0; i < contexts.length; i++) {
            WebForm wf = null;
            for (WebForm w : webforms) {
                // The last match wins, the view of that page shown most recently; null if the page
                // has no open view.
                wf = w.getModel().getLiveUnit() == contexts[i] ? w : wf;
            }
            OutlineContextPanel p = new OutlineContextPanel(this, contexts[i], wf, contexts[i] == active);
            ((LiveUnit) contexts[i]).addLiveContextListener(p);
            panels.put(contexts[i], p);
            column.add(p);
        }
        column.revalidate();
        column.repaint();
    }

    /** Makes the panel the active one. */
    public void showContextPanel(OutlineContextPanel panel) {
        for (OutlineContextPanel p : panels.values()) {
            p.setActive(p == panel);
        }
        column.revalidate();
    }

    public boolean isIgnoreTreeSelection() {
        return ignoreTreeSelection;
    }

    public void setIgnoreTreeSelection(boolean ignore) {
        ignoreTreeSelection = ignore;
    }

    /** Clears the selections of the panels other than this one. */
    public void clearOtherSelections(OutlineContextPanel panel) {
        for (OutlineContextPanel p : panels.values()) {
            if (p != panel) {
                p.selectBeans(null);
            }
        }
    }

    /** Selects the beans in the panel of the design view's page. */
    void selectBeans(WebForm webform, LiveBean[] beans) {
        OutlineContextPanel p = panels.get(webform.getModel().getLiveUnit());
        if (p != null) {
            p.selectBeans(beans);
        }
        // The activated nodes follow the view even when its page has no panel.
        view.setActivatedNodes(webform.getActivatedNodes());
    }

    public OutlineTopComp getOutlineTopComp() {
        return view;
    }

    /** The Outline window, at the left of the main window. */
    public static class OutlineTopComp extends TopComponent {
        OutlineTopComp(OutlinePanel2 panel) {
            setName(NbBundle.getMessage(OutlinePanel2.class, "Outline")); // NOI18N
            setId("outline"); // NOI18N
            setLayout(new BorderLayout());
            add(panel, BorderLayout.CENTER);
        }

        public void open() {
            Workspace ws = WindowManager.getDefault().getCurrentWorkspace();
            // Docked only when no mode holds the window yet; the "outline" mode is made once, at
            // the left.
            if (ws.findMode(this) == null) {
                Mode mode = ws.findMode("outline"); // NOI18N
                if (mode == null) {
                    mode = ws.createMode("outline", getName(), null); // NOI18N
                    mode.setFrameType("desktop"); // NOI18N
                    mode.setConstraints("left"); // NOI18N
                }
                mode.dockInto(this);
            }
            if (!isOpened()) {
                super.open();
            }
        }

        /** Makes this window the active one, so that its activated nodes are the selected beans'. */
        public void activateActions() {
            requestActive();
        }
    }
}
