/*
 * Shows one navigation Link as a leaf node whose property sheet reads the link's fields directly
 * and sends every edit to the owning Document. The Document then rewrites the rules file,
 * refreshes its links and repaints, so the node holds no state beyond the link and document it was
 * made with.
 */
package com.sun.rave.navigation;

import java.io.IOException;

import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

/**
 * The node of a selected link: its outcome (which can be set) and its pages as properties; deleting
 * it removes the link. Its cookies are those of the navigation file's data object.
 */
public class LinkNode extends AbstractNode {

    private final Document document;

    private final Link link;

    private DataObject dobj;

    public LinkNode(Document document, Link link) {
        super(Children.LEAF);
        this.document = document;
        this.link = link;
        // The name is the bare outcome; the display name adds the pages it joins, such as "case1
        // (a.jsp → b.jsp)".
        setName(link.outcome);
        setDisplayName(link.outcome + " (" + link.from.name + " \u2192 " + link.to.name + ")"); // NOI18N
        setIconBase("com/sun/rave/navigation/command"); // NOI18N
    }

    public Link getLink() {
        return link;
    }

    public void setDataObject(DataObject dobj) {
        this.dobj = dobj;
    }

    public Node.Cookie getCookie(Class c) {
        // Until setDataObject is called, cookies come from AbstractNode itself.
        return dobj != null ? dobj.getCookie(c) : super.getCookie(c);
    }

    public boolean canDestroy() {
        return true;
    }

    public void destroy() throws IOException {
        // The case is removed from the rules file before the node goes, and its rule too if it was
        // the last case there.
        document.removeLink(link);
        super.destroy();
    }

    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = sheet.get(Sheet.PROPERTIES);
        set.put(new PropertySupport("outcome", String.class, // NOI18N
                NbBundle.getMessage(LinkNode.class, "PROP_Outcome"), null, true, true) {
            public Object getValue() {
                return link.outcome;
            }

            public void setValue(Object value) {
                // The value is trimmed, so an outcome of only spaces becomes empty and setOutcome
                // leaves the link unchanged. Command components whose action was the old outcome
                // are moved to the new one.
                document.setOutcome(link, ((String) value).trim());
            }
        });
        set.put(new PropertySupport.ReadOnly("from", String.class, // NOI18N
                NbBundle.getMessage(LinkNode.class, "PROP_From"), null) {
            public Object getValue() {
                return link.from.name;
            }
        });
        set.put(new PropertySupport.ReadOnly("to", String.class, // NOI18N
                NbBundle.getMessage(LinkNode.class, "PROP_To"), null) {
            public Object getValue() {
                return link.to.name;
            }
        });
        return sheet;
    }
}
