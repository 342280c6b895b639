/*
 * Menu action that shows the recently used projects from ProjectMRU as a submenu and opens the
 * project the user picks. getPopupPresenter and getMenuPresenter build a new JMenu, fill it
 * through menuInit, and register this action as a ProjectMRU change listener. Each change then
 * runs menuInit again on the most recent menu. popupPresenter and mruProjects hold that latest
 * menu and the list it was built from. actionPerformed finds the chosen descriptor, and
 * openProject checks that the file exists, then opens it through ProjectManager, showing an error
 * dialog on failure.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectMRU;
import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.UserCancelledException;
import com.sun.rave.project.model.ProjectDescriptor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.Presenter;

public class RecentProjectsAction extends CallableSystemAction implements Presenter.Menu, Presenter.Popup, ChangeListener  {

    /**
     * Latest menu built by getPopupPresenter; stateChanged rebuilds only this one.
     */
    private JMenu popupPresenter = null;
    
    /**
     * Descriptors in the same order as the items of popupPresenter, which the fallback lookup in
     * actionPerformed relies on.
     */
    private ProjectDescriptor[] mruProjects = null;
    
    /** Creates a new instance of RecentProjectsAction */
    public RecentProjectsAction() {
    }
    
    public String getName() {
        return NbBundle.getMessage(RecentProjectsAction.class, "LBL_RecentProjects");
    }
    
    /**
     * Builds a new menu on every call and calls addChangeListener each time; menuInit
     * always uses the latest menu.
     */
    public JMenuItem getPopupPresenter() {
	popupPresenter = new JMenu(getName());
	
	// Get the icon
	URL url = RecentProjectsAction.class.getResource("/com/sun/rave/project/resources/blank.gif");
	if (url != null) {
	    ImageIcon icon = new ImageIcon(url);
	    popupPresenter.setIcon(icon);
	}
	
	menuInit();
	ProjectMRU.addChangeListener(this);
	
	return popupPresenter;
    }
    
    private void menuInit() {
	popupPresenter.removeAll();
	mruProjects = ProjectMRU.getList();
	// An empty list leaves a disabled submenu with no items.
	popupPresenter.setEnabled(mruProjects.length > 0);
	for (int i = 0; i < mruProjects.length; ++i) {
	    JMenuItem item = new JMenuItem(mruProjects[i].getDisplayName());
	    item.addActionListener(this);
	    // Storing the descriptor on the item lets actionPerformed find it without relying on the
	    // item's position.
	    item.putClientProperty(ProjectDescriptor.class, mruProjects[i]);
	    popupPresenter.add(item);
	}
    }
    
    public void actionPerformed(ActionEvent ev) {
	Object source = ev.getSource();
	// Each item carries its own descriptor, so items of older menus open the right project.
	if (source instanceof JMenuItem) {
	    Object desc = ((JMenuItem) source).getClientProperty(ProjectDescriptor.class);
	    if (desc instanceof ProjectDescriptor) {
		openProject((ProjectDescriptor) desc);
		return;
	    }
	}
	// Fallback for sources without a descriptor: the item's position in the latest menu gives its
	// index into mruProjects.
	Component[] items = popupPresenter.getMenuComponents();
	for (int i = 0; i < items.length; ++i) {
	    if (source == items[i]) {
		openProject(mruProjects[i]);
		break;
	    }
	}
	
    }
    
    private void openProject(ProjectDescriptor desc) {
	// Make sure the file exists
	File file = new File(desc.getAbsolutePath());
	// A project that was removed since it entered the list gets a "does not exist" message instead
	// of an open attempt.
	if (file.exists()) {
	    try {
	        ProjectManager.getDefault().openProject(file, false);
	    } catch (UserCancelledException ignore) {
		// A cancel by the user ends quietly, with no message.
		return;
	    } catch (Exception e) {
                // Any other failure is logged at informational level, and the user then sees a
                // localized error dialog naming the path.
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
		String msg = NbBundle.getMessage(RecentProjectsAction.class, "MSG_CantOpenProject", file.getAbsolutePath());
		NotifyDescriptor.Message msgBoxDesc = new NotifyDescriptor.Message(msg,
		NotifyDescriptor.ERROR_MESSAGE);
		DialogDisplayer.getDefault().notify(msgBoxDesc);
	    }
	} else {
	    String msg = file.getAbsolutePath() + " does not exist.";
	    NotifyDescriptor.Message msgBoxDesc = new NotifyDescriptor.Message(msg,
		NotifyDescriptor.ERROR_MESSAGE);
	    DialogDisplayer.getDefault().notify(msgBoxDesc);
	}
    }
    
    /**
     * The main menu and popup menu share one builder, so both get the same items and listener
     * registration.
     */
    public JMenuItem getMenuPresenter() {
	return getPopupPresenter();
    }

    public HelpCtx getHelpCtx() {
	return HelpCtx.DEFAULT_HELP;
    }

    protected String iconResource() {
        return "com/sun/rave/project/resources/blank.gif";
    }
    
    /**
     * Called by ProjectMRU when the list changes; rebuilds the items in place.
     */
    public void stateChanged(ChangeEvent ev) {
	menuInit();
    }
    
    /**
     * Does no project work itself; projects are opened only through the submenu items.
     */
    public void performAction() {
	System.out.println("action Performed");
    }
    
}
