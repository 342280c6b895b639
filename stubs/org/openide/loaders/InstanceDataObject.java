/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * A "*.instance" file standing for an object: the value of its attribute "instanceCreate" (a methodvalue: the
 * factory's answer), else one of the class named by the file name with '-' for '.', unless the attribute
 * "instanceClass" names it. It is its own InstanceCookie; its node is the instance when that is a Node, else
 * named after the instance when that is a named component (as 013's settings panels are).
 */
package org.openide.loaders;

import java.awt.Component;
import java.io.IOException;
import org.openide.cookies.InstanceCookie;
import org.openide.nodes.Node;
import org.openide.options.SystemOption;
import org.openide.util.actions.SystemAction;

public class InstanceDataObject extends org.openide.loaders.MultiDataObject implements InstanceCookie {
    private Object instance;

    public InstanceDataObject(org.openide.filesystems.FileObject fo, org.openide.loaders.MultiFileLoader loader) throws org.openide.loaders.DataObjectExistsException { super(fo, loader); }

    public String instanceName() {
        Object c = getPrimaryFile().getAttribute("instanceClass");
        return c instanceof String ? (String) c : getPrimaryFile().getName().replace('-', '.');
    }

    /**
     * Made once: the value of "instanceCreate", else the shared instance of an action or setting (SystemOption)
     * class, else a new object of the class.
     */
    public synchronized Object instanceCreate() throws IOException, ClassNotFoundException {
        if (instance == null) {
            instance = getPrimaryFile().getAttribute("instanceCreate");
        }
        if (instance == null) {
            Class c = Class.forName(instanceName());
            try {
                instance = SystemAction.class.isAssignableFrom(c) ? SystemAction.get(c)
                        : SystemOption.class.isAssignableFrom(c) ? SystemOption.findObject(c, true)
                        : c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IOException("Cannot make " + c.getName() + ": " + e, e);
            }
        }
        return instance;
    }

    /** The instance when it is a Node; else a plain node, showing the instance's name when it is a named component. */
    protected Node createNodeDelegate() {
        Node n = super.createNodeDelegate();
        try {
            Object o = instanceCreate();
            if (o instanceof Node) return (Node) o;
            if (o instanceof Component && ((Component) o).getName() != null) n.setDisplayName(((Component) o).getName());
        } catch (IOException | ClassNotFoundException e) {
            // shown as a plain node
        }
        return n;
    }
}
