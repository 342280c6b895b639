/*
 * Removes one reference from its project after the user confirms. getReference pulls the Reference
 * out of the single selected node's ItemCookie, and both enable and performAction use it.
 * Project.removeReference then takes the reference's class paths off the class loader, marks the
 * next build as clean and fires the change events.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ItemCookie;
import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.Reference;

import java.text.MessageFormat;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * Removes the selected library reference from its project, after a confirmation. A locked
 * (required) reference cannot be removed; the library's definition file stays.
 */
public class RemoveReferenceAction extends CookieAction {

    protected Class[] cookieClasses() {
        return new Class[] {ItemCookie.class};
    }

    protected int mode() {
        return CookieAction.MODE_EXACTLY_ONE;
    }

    /** The reference of the selected node, or null. */
    private static Reference getReference(Node[] nodes) {
        // Only a selection of exactly one node can carry a reference; any other count gives null.
        if (nodes.length != 1) {
            return null;
        }
        ItemCookie cookie = (ItemCookie) nodes[0].getCookie(ItemCookie.class);
        // A node without an ItemCookie, or whose item is not a Reference, gives null and so
        // disables the action.
        if (cookie == null || !(cookie.getItem() instanceof Reference)) {
            return null;
        }
        return (Reference) cookie.getItem();
    }

    protected void performAction(Node[] nodes) {
        Reference ref = getReference(nodes);
        // The cast below needs the reference's owner to be a Project; otherwise nothing happens.
        if (ref == null || !(ref.getProjectFolder() instanceof Project)) {
            return;
        }
        String msg = MessageFormat.format(NbBundle.getMessage(RemoveReferenceAction.class,
                "MSG_RemoveReferenceRUsure"), new Object[] {ref.getDisplayName()});
        NotifyDescriptor.Confirmation dlg = new NotifyDescriptor.Confirmation(msg,
                NbBundle.getMessage(RemoveReferenceAction.class, "LBL_RemoveReference"),
                NotifyDescriptor.YES_NO_OPTION);
        // Only Yes removes the reference; No or closing the dialog leaves it in place.
        if (DialogDisplayer.getDefault().notify(dlg) != NotifyDescriptor.YES_OPTION) {
            return;
        }
        ((Project) ref.getProjectFolder()).removeReference(ref);
    }

    protected boolean enable(Node[] nodes) {
        Reference ref = getReference(nodes);
        // A locked library reference keeps the action disabled. Any other reference, including an
        // unlocked library, enables it.
        return ref != null && !(ref instanceof LibraryReference && ((LibraryReference) ref).isLocked());
    }

    public String getName() {
        return NbBundle.getMessage(RemoveReferenceAction.class, "LBL_RemoveReference");
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif"; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
