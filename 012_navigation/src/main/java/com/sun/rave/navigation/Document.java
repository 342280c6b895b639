package com.sun.rave.navigation;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveProperty;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.rave.insync.Model;
import com.sun.rave.insync.ModelSet;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.models.ConfigModel;
import com.sun.rave.insync.models.FacesModel;
import com.sun.rave.insync.models.FacesModelSet;
import com.sun.rave.project.model.ProjectContentChangeEvent;
import com.sun.rave.project.model.ProjectContentChangeListener;
import com.sun.rave.project.model.ProjectContentRenameEvent;

import java.awt.FontMetrics;
import java.awt.Image;
import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.faces.component.UICommand;
import javax.swing.SwingUtilities;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The model of a project's navigation rules file (WEB-INF/navigation.xml, a faces config of
 * &lt;navigation-rule&gt;s): the project's pages, and a Link for each &lt;navigation-case&gt;, from the
 * page of its rule's from-view-id to the page of its to-view-id on its from-outcome. A view id that
 * is no page of the project (or "*") stands as ERROR_PAGE. Each edit is written to the file.
 */
public class Document extends ConfigModel {

    /** Makes the model of a project's WEB-INF/navigation.xml. */
    public static class Factory implements Model.Factory {
        public Model newInstance(ModelSet set, FileObject fobj) {
            FileObject parent = fobj.getParent();
            // Only a file named navigation.xml directly inside a folder named WEB-INF gets a
            // Document. Any other file gets null.
            return fobj.getNameExt().equals("navigation.xml") && parent != null // NOI18N
                    && parent.getNameExt().equals("WEB-INF") ? new Document(set, fobj) : null; // NOI18N
        }
    }

    /** The end of a link whose view id is no page of the project. */
    public final Page ERROR_PAGE = new Page("", null, null); // NOI18N

    /** The editor showing this document, if one is open. */
    public PageFlowGraph graph;

    private ArrayList pages = new ArrayList();

    private ArrayList links = new ArrayList();

    /** The pages by their files, kept as long as their files are pages. */
    private final Map pageOf = new HashMap();

    private final ProjectContentChangeListener projectListener = new ProjectContentChangeListener() {
        public void itemsAdded(ProjectContentChangeEvent e) { changedLater(); }
        public void itemsRemoved(ProjectContentChangeEvent e) { changedLater(); }
        public void itemsRenamed(ProjectContentRenameEvent e) { changedLater(); }
        public void classPathChanged(ProjectContentChangeEvent e) { }
    };

    public Document(ModelSet owner, FileObject file) {
        super(owner, file);
        // The listener registered here is removed again in destroy.
        getProject().addProjectContentChangeListener(projectListener);
    }

    public void destroy() {
        getProject().removeProjectContentChangeListener(projectListener);
        super.destroy();
    }

    public ArrayList getPages() {
        return pages;
    }

    public ArrayList getLinks() {
        return links;
    }

    /** Reads the file again if it changed, and the project's pages. */
    public void sync() {
        // super.sync reads the file again before refresh reads its DOM.
        super.sync();
        refresh();
    }

    /** The project's pages changed: once the models follow them (later on the event thread). */
    private void changedLater() {
        // Project events are handled later on the event thread. If the model has no owner by then,
        // nothing is done.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (getOwner() != null) {
                    refresh();
                    changed();
                }
            }
        });
    }

    /** Tells the editor to lay out and paint again. */
    private void changed() {
        if (graph != null) {
            graph.needLayout();
            graph.repaint();
        }
    }

    /** Makes the pages from the project's page models and the links from the rules. */
    void refresh() {
        FacesModelSet set = (FacesModelSet) getOwner();
        if (set == null) {
            return;
        }
        ArrayList newPages = new ArrayList();
        // The path is normalized through File so that its length is the prefix to cut. For
        // example, web "/p/web" and page "/p/web/a/b.jsp" give the name "a/b.jsp".
        String web = new File(getProject().getWebFolder().getAbsolutePath()).getPath();
        FacesModel[] models = set.getFacesModels();
        for (int i = 0; i < models.length; i++) {
            FileObject fo = models[i].getFile();
            File f = fo == null ? null : FileUtil.toFile(fo);
            // Only .jsp models with a file on disk become pages.
            if (f == null || !fo.getExt().equals("jsp")) { // NOI18N
                continue;
            }
            Page page = (Page) pageOf.get(fo);
            if (page == null) {
                try {
                    page = new Page(f.getPath().substring(web.length() + 1).replace(File.separatorChar, '/'),
                            DataObject.find(fo), models[i]);
                } catch (DataObjectNotFoundException e) {
                    // A file with no data object is left out of this refresh and is not cached.
                    continue;
                }
                pageOf.put(fo, page);
            }
            newPages.add(page);
        }
        // Removing values through the map's view drops the entries whose files are no longer
        // pages, so a returning file gets a new Page.
        pageOf.values().retainAll(newPages);
        // Pages are ordered by name, for example "a.jsp" before "b/c.jsp".
        Collections.sort(newPages, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Page) a).name.compareTo(((Page) b).name);
            }
        });

        // An identity map matches cases by element instance. A case therefore keeps its Link, and
        // the layout on it, while its element stays in the file, even if its text changed.
        Map old = new IdentityHashMap();
        for (int i = 0; i < links.size(); i++) {
            old.put(((Link) links.get(i)).element, links.get(i));
        }
        ArrayList newLinks = new ArrayList();
        Element root = unit.getSourceDom().getDocumentElement();
        for (Element rule = child(root, "navigation-rule", null); rule != null; // NOI18N
                rule = child(root, "navigation-rule", rule)) { // NOI18N
            // A missing from-view-id reads as "", and it maps to ERROR_PAGE just as "*" or an
            // unknown view id does.
            Page from = pageFor(newPages, text(rule, "from-view-id")); // NOI18N
            for (Element c = child(rule, "navigation-case", null); c != null; // NOI18N
                    c = child(rule, "navigation-case", c)) { // NOI18N
                Link link = (Link) old.get(c);
                if (link == null) {
                    link = new Link(c, null, null, null);
                }
                // The ends and the outcome are read again even for a kept Link, since the case's
                // children may have changed.
                link.from = from;
                link.to = pageFor(newPages, text(c, "to-view-id")); // NOI18N
                link.outcome = text(c, "from-outcome"); // NOI18N
                newLinks.add(link);
            }
        }

        // The adjacency lists are rebuilt from scratch, and null means no links. ERROR_PAGE is in
        // no pages list, so it is cleared on its own.
        ERROR_PAGE.pointsTo = ERROR_PAGE.pointedTo = null;
        for (int i = 0; i < newPages.size(); i++) {
            Page p = (Page) newPages.get(i);
            p.pointsTo = p.pointedTo = null;
        }
        for (int i = 0; i < newLinks.size(); i++) {
            Link link = (Link) newLinks.get(i);
            if (link.from.pointsTo == null) {
                link.from.pointsTo = new ArrayList();
            }
            // A page is added once per link, so two cases between the same pages list it twice.
            link.from.pointsTo.add(link.to);
            if (link.to.pointedTo == null) {
                link.to.pointedTo = new ArrayList();
            }
            link.to.pointedTo.add(link.from);
        }
        // The lists are replaced rather than changed, so lists returned earlier by getPages and
        // getLinks keep the old state.
        pages = newPages;
        links = newLinks;
    }

    private Page pageFor(ArrayList pages, String viewId) {
        for (int i = 0; i < pages.size(); i++) {
            // The comparison is exact: "/a/b.jsp" matches page "a/b.jsp", while "a/b.jsp" without
            // the slash falls to ERROR_PAGE.
            if (viewId.equals("/" + ((Page) pages.get(i)).name)) { // NOI18N
                return (Page) pages.get(i);
            }
        }
        return ERROR_PAGE;
    }

    /** The first child element of parent named tag after the child after (null: from the start). */
    private static Element child(Element parent, String tag, Element after) {
        // A null parent gives null.
        Node n = parent == null ? null : after == null ? parent.getFirstChild() : after.getNextSibling();
        for (; n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The trimmed text of parent's child named tag, "" when there is none. */
    private static String text(Element parent, String tag) {
        Element e = child(parent, tag, null);
        return e == null ? "" : e.getTextContent().trim(); // NOI18N
    }

    /** Adds an element named tag, with the text if it isn't null, as parent's last child. */
    private Element add(Element parent, String tag, String text) {
        Element e = unit.getSourceDom().createElement(tag);
        unit.insertElement(parent, e, null);
        if (text != null) {
            e.setTextContent(text);
        }
        return e;
    }

    /**
     * Adds a case from a page to a page, on a new outcome ("case1", "case2"...), to the rule of the
     * page it leaves (made if there is none). A command component it is dragged from takes it.
     */
    public Link addLink(Page from, Page to, PageBean bean) {
        Element c;
        // Every DOM edit is made between writeLock and writeUnlock. The finally releases the lock
        // even when an edit throws.
        UndoEvent ev = writeLock(null);
        try {
            Element root = unit.getSourceDom().getDocumentElement();
            Element rule = null;
            for (Element r = child(root, "navigation-rule", null); r != null && rule == null; // NOI18N
                    r = child(root, "navigation-rule", r)) { // NOI18N
                // The loop stops at the first rule whose from-view-id is this page.
                rule = text(r, "from-view-id").equals("/" + from.name) ? r : null; // NOI18N
            }
            if (rule == null) {
                rule = add(root, "navigation-rule", null); // NOI18N
                add(rule, "from-view-id", "/" + from.name); // NOI18N
            }
            String outcome;
            // Outcomes are checked against this page's links as of the last refresh, across all of
            // its rules. For example, with case1 and case3 taken, the new outcome is case2.
            int n = 1;
            do {
                outcome = "case" + n++; // NOI18N
            } while (hasOutcome(from, outcome));
            c = add(rule, "navigation-case", null); // NOI18N
            add(c, "from-outcome", outcome); // NOI18N
            add(c, "to-view-id", "/" + to.name); // NOI18N
        } finally {
            writeUnlock(ev);
        }
        // The refresh makes the new case's Link, which is then found by its element instance.
        refresh();
        Link link = null;
        for (int i = 0; i < links.size(); i++) {
            if (((Link) links.get(i)).element == c) {
                link = (Link) links.get(i);
            }
        }
        if (bean != null) {
            assignLink(bean, link);
        }
        changed();
        return link;
    }

    private boolean hasOutcome(Page from, String outcome) {
        for (int i = 0; i < links.size(); i++) {
            Link l = (Link) links.get(i);
            if (l.from == from && l.outcome.equals(outcome)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the link's case, and its rule when that was its last. */
    public void removeLink(Link link) {
        UndoEvent ev = writeLock(null);
        try {
            // A case that was already removed has no parent. It is then left alone: the lock is
            // released, and there is no refresh.
            Element rule = (Element) link.element.getParentNode();
            if (rule == null) {
                return;
            }
            unit.removeElement(link.element);
            // The rule goes only when no case is left in it and it is still in the document.
            if (child(rule, "navigation-case", null) == null && rule.getParentNode() != null) { // NOI18N
                unit.removeElement(rule);
            }
        } finally {
            writeUnlock(ev);
        }
        refresh();
        changed();
    }

    /**
     * Gives the link another outcome; the command components of its page whose action was the old
     * outcome take the new one. An empty outcome is refused.
     */
    public void setOutcome(Link link, String outcome) {
        String old = link.outcome;
        // Null, empty or unchanged outcomes change nothing, so a blank outcome trimmed to ""
        // leaves the link as it is.
        if (outcome == null || outcome.length() == 0 || outcome.equals(old)) {
            return;
        }
        UndoEvent ev = writeLock(null);
        try {
            Element e = child(link.element, "from-outcome", null); // NOI18N
            if (e == null) {
                add(link.element, "from-outcome", outcome); // NOI18N
            } else {
                e.setTextContent(outcome);
            }
        } finally {
            writeUnlock(ev);
        }
        link.outcome = outcome;
        FacesModel model = link.from.model;
        // An empty old outcome renames nothing. actionOf gives "" for every component with no
        // action, so all of them would otherwise take the new outcome.
        if (model != null && !model.isBusted() && old.length() > 0) {
            ArrayList commands = new ArrayList();
            addCommands(model.getLiveUnit().getRootContainer(), commands);
            for (int i = 0; i < commands.size(); i++) {
                LiveBean b = (LiveBean) commands.get(i);
                // Only an action whose text is exactly the old outcome changes, so a "#{...}"
                // binding is left alone.
                if (old.equals(actionOf(b))) {
                    b.getProperty("action").setValue(outcome); // NOI18N
                }
            }
        }
        // The refresh comes first, then the page's beans are reread so they show the new actions.
        // This happens only when they had been loaded.
        refresh();
        if (link.from.beans != null) {
            updateBeans(link.from);
        }
        changed();
    }

    /** Makes the command component take the link: its action becomes the link's outcome. */
    public void assignLink(PageBean bean, Link link) {
        // A component with no action property keeps its state, but the graph is still laid out
        // again.
        LiveProperty action = bean.bean.getProperty("action"); // NOI18N
        if (action != null) {
            action.setValue(link.outcome);
            bean.action = link.outcome;
            bean.dynamic = false;
        }
        changed();
    }

    /**
     * Finds the page's command components (buttons, hyperlinks) in its model; false when the page
     * can't be read.
     */
    public boolean updateBeans(Page page) {
        if (page.model == null || page.model.getFile() == null) {
            return false;
        }
        // The page model is synced before it is read. If it can't be parsed, the page's beans
        // become null.
        page.model.sync();
        if (page.model.isBusted()) {
            page.beans = null;
            return false;
        }
        ArrayList commands = new ArrayList();
        addCommands(page.model.getLiveUnit().getRootContainer(), commands);
        ArrayList beans = new ArrayList();
        for (int i = 0; i < commands.size(); i++) {
            LiveBean b = (LiveBean) commands.get(i);
            PageBean pb = new PageBean();
            pb.bean = b;
            pb.on = page;
            pb.name = b.getInstanceName();
            String action = actionOf(b);
            // An action such as "#{bean.go}" is a method binding, so it has no fixed outcome.
            pb.dynamic = action.startsWith("#{") && action.endsWith("}"); // NOI18N
            pb.action = pb.dynamic ? null : action;
            Image icon = b.getBeanInfo() == null ? null : b.getBeanInfo().getIcon(BeanInfo.ICON_COLOR_16x16);
            pb.icon = icon != null ? icon : PageFlowGraph.getCommandIcon();
            beans.add(pb);
        }
        FontMetrics fm = graph == null ? null : graph.getMetrics();
        int line = fm == null ? 16 : fm.getHeight();
        // The height is three lines, plus 19 for each bean after the first, plus 8. With the
        // 16-pixel default and 3 beans, that gives 3*16 + 19*2 + 8 = 94. With no beans it gives
        // 56.
        page.beanHeight = 3 * line + 19 * Math.max(0, beans.size() - 1) + 8;
        page.beans = beans;
        changed();
        return true;
    }

    /** The command components under the bean, in page order. */
    private static void addCommands(LiveBean bean, ArrayList list) {
        BeanInfo bi = bean.getBeanInfo();
        // A bean without bean info or a descriptor is not taken, but its children are still
        // searched.
        Class c = bi == null || bi.getBeanDescriptor() == null ? null : bi.getBeanDescriptor().getBeanClass();
        if (c != null && UICommand.class.isAssignableFrom(c)) {
            list.add(bean);
        }
        // The walk is depth first, parent before children, which is the order of the page.
        for (int i = 0; i < bean.getChildBeanCount(); i++) {
            addCommands(bean.getChildBean(i), list);
        }
    }

    /** The action attribute's text as the page has it, "" when none. */
    private static String actionOf(LiveBean bean) {
        Element e = bean instanceof MarkupLiveBean ? ((MarkupLiveBean) bean).getElement() : null;
        // The attribute is read from the markup rather than the property, so a binding is seen as
        // its "#{...}" text. DOM getAttribute gives "" when the attribute is absent.
        return e == null ? "" : e.getAttribute("action"); // NOI18N
    }
}
