package com.sun.rave.insync.faces;

import com.sun.rave.insync.beans.BeansUnit;
import com.sun.rave.insync.markup.MarkupUnit;
import com.sun.rave.insync.models.FacesModel;

import org.openide.filesystems.FileObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The beans of a page: its components are elements of its markup, bound to fields of its page bean
 * (binding="#{Page1.button1}").
 */
public class FacesPageUnit extends BeansUnit {

    /**
     * The page's markup, whose elements are the components this unit's beans are bound to.
     */
    private final MarkupUnit pageUnit;

    public FacesPageUnit(FacesModel model, MarkupUnit pageUnit) {
        super(model);
        this.pageUnit = pageUnit;
    }

    public MarkupUnit getPageUnit() {
        return pageUnit;
    }

    protected FileObject findJavaFile() {
        return ((FacesModel) model).getJavaFile();
    }

    /** The value binding of a component of the page bean: #{Page1.button1}. */
    public String getBinding(String instanceName) {
        // With bean name Page1 and instanceName button1 this gives #{Page1.button1}.
        return "#{" + ((FacesModel) model).getBeanName() + "." + instanceName + "}"; // NOI18N
    }

    /** The page bean was renamed: the page's value bindings that name it follow. */
    public void renameBean(String oldName, String newName) {
        // Every element of the page at any depth is visited; only attribute values are rewritten,
        // never element text.
        NodeList all = pageUnit.getSourceDom().getElementsByTagName("*"); // NOI18N
        for (int i = 0; i < all.getLength(); i++) {
            NamedNodeMap as = all.item(i).getAttributes();
            for (int j = 0; j < as.getLength(); j++) {
                Node a = as.item(j);
                // The dot is part of the match, so renaming Page1 leaves #{Page10.x} alone;
                // replace changes every occurrence in one value.
                if (a.getNodeValue().contains("#{" + oldName + ".")) { // NOI18N
                    a.setNodeValue(a.getNodeValue().replace("#{" + oldName + ".", "#{" + newName + ".")); // NOI18N
                }
            }
        }
    }
}
