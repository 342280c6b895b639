package com.sun.rave.project;

import com.sun.rave.project.model.GenericItem;

import org.openide.actions.PropertiesAction;
import org.openide.actions.ToolsAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * <p>Represents an invalid resource in a project tree.</p>
 */
public class InvalidNode extends AbstractNode {

    /**
     * <p>Construct a new leaf node for the specified resource, labelled with
     * the given message (or a default "missing resource" message if
     * <code>null</code>).</p>
     */
    public InvalidNode(final GenericItem item, String message) {
        // A leaf, since an invalid resource has no contents to show.
        super(Children.LEAF);
        setIconBase("com/sun/rave/project/resources/InvalidNodeIcon");
        // Double-click opens properties, the only useful action on a broken item.
        setDefaultAction(SystemAction.get(PropertiesAction.class));
        setName(item.getName());
        // A null message picks up the localized default, so the label always has a suffix.
        if (message == null) {
            message = NbBundle.getMessage(InvalidNode.class, "LBL_MissingResource");
        }
        // The display name adds the message to the name, while setName keeps the bare name for
        // lookups.
        setDisplayName(item.getName() + " " + message);
        setShortDescription(message);
    }

    /**
     * <p>Overrides <code>Node.createActions</code> to return actions which
     * should appear in the context menu.</p>
     */
    protected SystemAction[] createActions() {
        // The null entry is drawn as a separator between the tools and properties items in the
        // context menu.
        return new SystemAction[] {
            SystemAction.get(ToolsAction.class),
            null,
            SystemAction.get(PropertiesAction.class),
        };
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

}
