package com.sun.rave.navigation;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;

import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * The window of a project's page navigation: its PageFlowGraph in a scroll pane. The selection's
 * nodes are its activated nodes; Cut, Copy and Delete act on the selection (Delete through the
 * graph; a link cut or copied is pasted onto the page selected then), Paste when a link was cut or
 * copied and a page is selected.
 */
public class NavigationView extends TopComponent {

    /** The open views by their documents. */
    private static final Map views = new HashMap();

    private final Document document;

    private final PageFlowGraph graph;

    private final Node documentNode;

    /** The link cut or copied, null if none; cut: it goes when pasted. */
    private Link clipboard;

    private boolean clipboardCut;

    private final Action cut = new ClipboardAction(true);

    private final Action copy = new ClipboardAction(false);

    private final Action paste = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            Page page = selectedPage();
            if (clipboard != null && page != null) {
                // The paste is a new case from the selected page to the clipboard link's target,
                // given the clipboard's outcome. If that outcome is empty or matches the generated
                // caseN, the case keeps caseN.
                Link link = document.addLink(page, clipboard.to, null);
                document.setOutcome(link, clipboard.outcome);
                // A cut removes the original only after the new case exists, and then empties the
                // clipboard, so it pastes once. A copy stays to be pasted again.
                if (clipboardCut) {
                    document.removeLink(clipboard);
                    clipboard = null;
                }
            }
        }

        // This is worked out from the clipboard and the selection on every call, so setEnabled has
        // no effect on Paste.
        public boolean isEnabled() {
            return clipboard != null && selectedPage() != null;
        }
    };

    private final Action delete = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            graph.deleteSelection();
        }
    };

    /** Opens the document's view, or brings it to the front. */
    public static void open(Document document) {
        NavigationView view = (NavigationView) views.get(document);
        if (view == null) {
            // If no data object is found, the view is made with none, and it has no document node.
            view = new NavigationView(document, find(document));
            views.put(document, view);
        }
        view.open();
        view.requestActive();
    }

    private static DataObject find(Document document) {
        try {
            return DataObject.find(document.getFile());
        } catch (DataObjectNotFoundException e) {
            return null;
        }
    }

    private NavigationView(Document document, DataObject dobj) {
        super(dobj);
        this.document = document;
        documentNode = dobj == null ? null : dobj.getNodeDelegate();
        setName(NbBundle.getMessage(NavigationView.class, "LBL_NavigationView", document.getProject().getName()));
        setLayout(new BorderLayout());
        graph = new PageFlowGraph(this, document);
        JScrollPane scroll = new JScrollPane(graph);
        graph.setViewport(scroll.getViewport());
        add(scroll, BorderLayout.CENTER);
        getActionMap().put("cut-to-clipboard", cut); // NOI18N
        getActionMap().put("copy-to-clipboard", copy); // NOI18N
        getActionMap().put("paste-from-clipboard", paste); // NOI18N
        getActionMap().put("delete", delete); // NOI18N
        // The view starts with nothing selected.
        disableCutCopyDelete();
    }

    /** Never saved with the window layout: the project's navigation node opens it again. */
    public int getPersistenceType() {
        // 2 is TopComponent.PERSISTENCE_NEVER.
        return 2;
    }

    public void enableCutCopyDelete() {
        cut.setEnabled(true);
        copy.setEnabled(true);
        delete.setEnabled(true);
    }

    /** Nothing is selected: the actions are off, and the document's node is the activated one. */
    public void disableCutCopyDelete() {
        cut.setEnabled(false);
        copy.setEnabled(false);
        delete.setEnabled(false);
        setActivatedNodes(documentNode == null ? new Node[0] : new Node[] {documentNode});
    }

    /** Cut or Copy of a link: it is kept to be pasted. */
    private class ClipboardAction extends AbstractAction {
        private final boolean isCut;

        ClipboardAction(boolean isCut) {
            this.isCut = isCut;
        }

        public void actionPerformed(ActionEvent e) {
            clipboard = selectedLink();
            clipboardCut = isCut;
        }

        public boolean isEnabled() {
            // Both the flag set by enableCutCopyDelete or disableCutCopyDelete and a selected link
            // are needed.
            return super.isEnabled() && selectedLink() != null;
        }
    }

    /** The link whose node is the one activated node, or null. */
    private Link selectedLink() {
        Node[] nodes = getActivatedNodes();
        // Exactly one activated node is required. With several selected, there is no link.
        return nodes != null && nodes.length == 1 && nodes[0] instanceof LinkNode ? ((LinkNode) nodes[0]).getLink() : null;
    }

    /** The page whose node is the one activated node, or null. */
    private Page selectedPage() {
        Node[] nodes = getActivatedNodes();
        for (int i = 0; nodes != null && nodes.length == 1 && i < document.getPages().size(); i++) {
            Page page = (Page) document.getPages().get(i);
            // The match is by node instance, so the activated node must be the page data object's
            // own node delegate.
            if (page.dobj.getNodeDelegate() == nodes[0]) {
                return page;
            }
        }
        return null;
    }

    protected void componentOpened() {
        // The file and the project's pages are read again before the first layout.
        document.sync();
        graph.needLayout();
    }

    protected void componentShowing() {
        graph.shown();
    }

    protected void componentHidden() {
        graph.hidden();
    }

    protected void componentClosed() {
        // Once the entry is removed, open makes a new view next time. The document also stops
        // laying out and painting this graph.
        views.remove(document);
        document.graph = null;
    }
}
