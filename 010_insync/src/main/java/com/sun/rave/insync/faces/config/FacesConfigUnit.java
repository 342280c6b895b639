package com.sun.rave.insync.faces.config;

import com.sun.rave.insync.markup.MarkupUnit;

import java.util.ArrayList;

import org.openide.filesystems.FileObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A faces config file (&lt;faces-config&gt;, e.g. a project's managed-beans.xml) read and written as
 * markup: its managed beans are its &lt;managed-bean&gt; elements.
 */
public class FacesConfigUnit extends MarkupUnit {

    public FacesConfigUnit(FileObject fobj) {
        super(fobj);
    }

    public ManagedBean[] getManagedBeans() {
        ArrayList<ManagedBean> beans = new ArrayList<ManagedBean>();
        Element root = getSourceDom().getDocumentElement();
        // Only direct children of the root count; a document without a root element gives no
        // beans.
        for (Node n = root == null ? null : root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "managed-bean".equals(n.getNodeName())) { // NOI18N
                beans.add(new ManagedBean(this, (Element) n));
            }
        }
        // An empty config returns the shared zero-length EMPTY_ARRAY, not a new array.
        return beans.toArray(ManagedBean.EMPTY_ARRAY);
    }

    /** Adds an empty &lt;managed-bean&gt; as the last of the config's. */
    public ManagedBean addManagedBean() {
        Element e = getSourceDom().createElement("managed-bean"); // NOI18N
        // A null reference node adds the element after the root's existing children.
        insertElement(getSourceDom().getDocumentElement(), e, null);
        // The new bean has no children yet, so its name, class and scope read as "" until set.
        return new ManagedBean(this, e);
    }

    public void removeManagedBean(ManagedBean bean) {
        removeElement(bean.getElement());
    }
}
