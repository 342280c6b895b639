package com.sun.rave.project.actions;

import com.sun.rave.project.ExplorerView;
import com.sun.rave.project.ProjectExplorer;

import javax.swing.JMenuItem;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/** This action toggles the project explorer between the sparse and the
 *  full logical view.
 */
public class ChangeViewAction extends CallableSystemAction {

    /**
     * Field initializers run in textual order before the constructor body. toggle is declared
     * after both labels, so it reads a filled fileSystemViewLabel. Moved above them, it would get
     * null.
     */
    private final String logicalViewLabel =
        NbBundle.getMessage(ChangeViewAction.class, "LBL_ShowLogicalView"); // NOI18N
    
    private final String fileSystemViewLabel =
        NbBundle.getMessage(ChangeViewAction.class, "LBL_ShowFileSystemView"); // NOI18N
    

    /** Create the action */
    public ChangeViewAction() {
        super();
        toggle.setText(fileSystemViewLabel);
        // A click on the popup item reaches this action's actionPerformed and so performAction.
        toggle.addActionListener(this);
    }
    
    /** Popup menu item whose label names the view to switch to. */
    private JMenuItem toggle = 
        new JMenuItem(fileSystemViewLabel);
    
    public JMenuItem getPopupPresenter() {
        return toggle;
    }
    
    /**
     * Perform the action - change to full or sparse view. */
    public void performAction() {
        
        // get the current view
        ProjectExplorer explorer
                = ProjectExplorer.getDefault();
        ExplorerView current
                = explorer.getView();
        
        // calculate the future view and set menu item label
        ExplorerView view = null;
        // Any view other than LOGICAL_SPARSE, including null, switches to LOGICAL_SPARSE.
        if (current == ExplorerView.LOGICAL_SPARSE) {
            view = ExplorerView.LOGICAL_FULL;
            toggle.setText(logicalViewLabel);
        } else {
            view = ExplorerView.LOGICAL_SPARSE;
            toggle.setText(fileSystemViewLabel);
        }
        
        // set the view in the Project Explorer and update
        explorer.setView(view);
        // The explorer shows the new view only after update.
        explorer.update();
    }
    
    public String getName() {
        return logicalViewLabel;
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
