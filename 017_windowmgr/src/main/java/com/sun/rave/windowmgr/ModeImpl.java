package com.sun.rave.windowmgr;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.Workspace;

/**
 * Implementation of org.openide.windows.Mode.
 * @see Mode
 * @see Workspace
 * 
 */
public final class ModeImpl implements Mode {
    /** URL of icon*/
    private URL iconUrl;

    /** Icon of mode */
    private Image iconImage;
    
    /** name of Mode */
    private String name;
    
    /** displayName of  Mode */
    private String displayName;
    
    /** type of Mode container */
    private String frameType = "internal";
    
    /** type of Mode position*/
    private String frameConstraint = "left";
    
    /** workspace this mode belongs to */
    private WorkspaceImpl workspace;
    
    /**
     * The manager is fetched once, when this mode is constructed.
     */
    private WindowManagerImpl wm = WindowManagerImpl.getInstance();
    
    /** List of all <code>TopComponent</code> docked in 
     current mode */
    private List topComponents = null;
    
    /** map between <code>TopComponent</code> instance and 
     <code>TopComponentContainer</code> instance 
     which actually holds TC */
    private Map tcTcrMap = null;
    
    /** List of all opened <code>TopComponent</code> docked in 
     current mode which cannot be closed */
    private List alwaysOpenedTcs = null;
    
    
    private TopComponentContainer multiViewTcr = null;
    
    /** Constructor.
     * @param name name of mode
     * @param displayName display name of mode used on tab
     * @param icon URL of icon used on tab
     * @param workspace the workspace in which we are
     */
    public ModeImpl(String name, String displayName, URL icon, Workspace workspace) {
        this.name = name;
        this.displayName = displayName;
        this.iconUrl = icon;
        this.workspace = (WorkspaceImpl)workspace;
        
        topComponents = new ArrayList();
	tcTcrMap = new HashMap();
        alwaysOpenedTcs = new ArrayList();
    }
    
    
    /** Does nothing.
     * @param list A new <code>PropertyChangeListener</code>
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener list) {
    }
    
    /** Does nothing.
     * @param list A <code>PropertyChangeListener</code>
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener list) {
    }
    
    /** Set display name of <code>Mode</code>.
     * @param dispName A new display name
     */
    public void setDisplayName(String dispName) {
        this.displayName = dispName;
    }
    
    
    /** sets new display name and takes into account TopComponent's reference
     * for multi view component
     */
    public void setDisplayName(String displayName, TopComponent topComp) {
        this.displayName = displayName;
        
        // Only multi-view modes share a container, so only they forward the new title; the
        // component must already be docked there or tcr is null.
        if ("multi_view".equals(getFrameType())) {
            TopComponentContainer tcr = getTopComponentContainer(topComp);
            tcr.updateTitle(displayName);
        }
    }
    
    
    /** Return display Name of this <code>Mode</code>.
     * @return display name of this Mode
     */
    public String getDisplayName() {
        return this.displayName;
    }
    
    /** Return name of this <code>Mode</code>.
     * @return name of this Mode
     */
    public String getName() {
        return this.name;
    }
    
    /** Set frame type.
     * @param fType Value of frame type
     */
    public void setFrameType(String fType) {
        this.frameType = fType;
    }
    
    
    public String getFrameType() {
        return this.frameType;
    }
    
    /** Set position of Mode container.
     * @param constr Value of constraints
     */
    public void setConstraints(String constr) {
        this.frameConstraint = constr;
    }
    
    
    /** Return consraints of this <code>Mode</code>.
     * @return value of position in which is this mode placed
     */
    public String getConstraints() {
        return frameConstraint;
    }
    
    /** Return URL of icon
     * @return URL of icon
     */
    public URL getIconURL() {
        return iconUrl;
    }
    
    
    public void setIconURL(URL icon) {
        this.iconUrl = icon;
        iconImage = Toolkit.getDefaultToolkit().getImage(this.iconUrl);
    }
    
    /**
     * Sets icon
     */
    public void setIcon(Image icon) {
        this.iconImage = icon;
    }
    
    /** Returns icon of this mode.
     * @return icon image
     */
    public Image getIcon() {
        return iconImage;
    }
    
    /** Returns the mode icon, or a default icon if none is set */
    public ImageIcon getImageIcon() {
        ImageIcon imageIcon = null;
        Image image = getIcon();
        if (image != null) {
            imageIcon = new ImageIcon(image);
        }
        if (imageIcon == null) {
            String iconName = "resources/default_window.gif";
            imageIcon = new ImageIcon(TopComponentContainer.class.getResource(iconName)); //NOI18N
        }
        return imageIcon;
    }
    
    /** Docks given <code>TopComponent</code> into this mode.
     * @param topComp component which wants to be docked into this mode
     * @return true
     */
    public boolean dockInto(TopComponent topComp) {
        return dockInto( topComp, 
                "center",
                false, true);
    }
    
    
    /** Docks given <code>TopComponent</code> into this mode.
     * @param topComp component which wants to be docked into this mode
     * @param tcConstraint constraint of oentered component
     * @return true
     */
    public boolean dockInto(TopComponent topComp, String tcConstraint) {
        return dockInto( topComp, tcConstraint,
                false, true);
    }
    
    
    /**
     * A component already docked in any mode is left where it is and true is still returned;
     * selected and vis are not read here.
     */
    public boolean dockInto(TopComponent topComp, String tcConstraint, 
    boolean selected, boolean vis) {
	Mode dockedMode = wm.findMode(topComp);
	if(dockedMode != null) {
	    // cannot dock to new mode if already docked
	    return true;
	}
	// Every component in a multi-view mode shares one container, created by the first dock; other
	// modes get one container per component.
	if (frameType.equals("multi_view")) {
	    if (multiViewTcr == null) {
		multiViewTcr = new DocumentWindowContainer(topComp,
		this.getName(),
		this.getDisplayName(),
		this.getImageIcon());
	    } else  {
		multiViewTcr.addTopComponent(topComp);
	    }
	    tcTcrMap.put(topComp, multiViewTcr);
	} else {
	    TopComponentContainer topComponentContainer;
	    if (frameType.equals("internal")) {
		topComponentContainer = new DocumentWindowContainer(topComp);
	    } else {
		topComponentContainer = new DockableWindowContainer(
		topComp,
		this.getFrameType(),
		this.getConstraints()
		);
	    }
	    tcTcrMap.put(topComp, topComponentContainer);
	}
	
	topComponents.add(topComp);
	wm.addModeTcMap(this, topComp);
        
        return true;
    }
    
    
    /**
     * The window manager's mode map and the always-opened list are left unchanged here.
     */
    public void unDock(TopComponent topComp) {
	topComponents.remove(topComp);
	tcTcrMap.remove(topComp);
    }
    
    public boolean isEmpty() {
	// A mode counts as empty only when it has neither docked nor always-opened components.
	return topComponents.isEmpty() && alwaysOpenedTcs.isEmpty();
    }
    
    
    /** Removes everything what is referenced from this Mode
     * instance. Should cleanup and make this Mode instance
     * unusable by disconnectig all children components and
     * free referenced memory.
     */
    public void destroy() {
        // After destroy every collection is null, so any later call that uses them throws
        // NullPointerException.
        tcTcrMap.clear();
	tcTcrMap = null;
	topComponents.clear();
        topComponents = null;
        alwaysOpenedTcs.clear();
        alwaysOpenedTcs = null;
	multiViewTcr = null;
    }
    
    
    private TopComponentContainer getTopComponentContainer(TopComponent topComp) {
	return  (TopComponentContainer)tcTcrMap.get(topComp);
    }
    
    
    /** Activates the container of the given component, if it is docked
     * in this mode.
     * @param comp component to focus
     */
    public void requestFocus(TopComponent comp) {
	TopComponentContainer tcr = getTopComponentContainer(comp);
	
	if (tcr != null) {
	    tcr.activate(comp);
	}
        
    }
    
    /** Selects the given component in its container, if it is docked
     * in this mode.
     * @param comp component to select
     */
    public void requestVisible(TopComponent comp) {
	TopComponentContainer tcr = getTopComponentContainer(comp);
	
	if (tcr != null) {
	    tcr.select(comp);
	}
        
    }
    
    /** Returns the constraints of this mode. */
    public String getConstraint(TopComponent tc) {
        return frameConstraint;
    }

    /** Always allows docking. */
    public boolean canDock(TopComponent tc) {
        return true; 
    }
    
    
    /** Does nothing. */
    public void setBounds(Rectangle bounds) {
    }
    
    /** Always returns null. */
    public Rectangle getBounds() {
        return null;
    }
    
    
    public Workspace getWorkspace() {
        return this.workspace;
    }

    /**
     * Assumes the component is docked here; otherwise the container lookup returns null.
     */
    public void nameChanged(TopComponent topComp) {
	TopComponentContainer tcr = getTopComponentContainer(topComp);
	
	tcr.updateTitle(topComp.getName());
    }

    public void iconChanged(TopComponent topComp, Image icon) {
	TopComponentContainer tcr = getTopComponentContainer(topComp);
	tcr.updateIcon(topComp.getIcon());
    }

    public void open() {
	for (int i = 0; i < topComponents.size(); i++) {
	    open((TopComponent)topComponents.get(i));
	}
    }
    
    public void open(TopComponent tc) {
	TopComponentContainer tcr = getTopComponentContainer(tc);
	if (tcr != null) {
	    // Components marked with the RaveWinsysDominance client property are shown through
	    // show(false), others through show().
	    if (tc.getClientProperty("RaveWinsysDominance") == Boolean.TRUE) {
		tcr.show(false);
	    } else {
		tcr.show();
	    }
	} else {
	    // An undocked component is only logged with a stack trace; nothing is shown.
	    Debug.print(this, "open", "Workspace " + workspace.getName() + " Mode - " + this.getName() + " TopComponent - " + tc.getName());
	    Debug.print(this, "open", "TopComponent not docked properly !!!");
	    Thread.dumpStack();
	}
    }

    public void hide() {
	for (int i = 0; i < topComponents.size(); i++) {
	    hide((TopComponent)topComponents.get(i));
	}
    }
    
    public void hide(TopComponent topComp) {
	TopComponentContainer tcr = getTopComponentContainer(topComp);
	if (tcr != null) {
	    tcr.hide();
	}
    }

    public void close() {
	for (int i = 0; i < topComponents.size(); i++) {
	    close((TopComponent)topComponents.get(i));
	}
    }
    
    
    public void close(TopComponent topComp) {
	TopComponentContainer tcr = getTopComponentContainer(topComp);
	if (tcr != null) {
	    tcr.close();
	}
    }
    
    public void addToAlwaysOpened(TopComponent tc) {
	// Duplicates are ignored, so the list holds each component at most once.
	if (!alwaysOpenedTcs.contains(tc)) {
	    alwaysOpenedTcs.add(tc);
	}
    }
    
    public boolean isAlwaysOpened(TopComponent tc) {
	return alwaysOpenedTcs.contains(tc);
    }
    
    /**
     * Returns all TopComponent(s) docked to this mode.
     * @return Array of TopComponent(s) docked to this mode. 
     */
    public TopComponent[] getTopComponents() {
	return (TopComponent[])topComponents.toArray(new TopComponent[topComponents.size()]);
    }
    
    
    /**
     * Returns all TopComponent(s) docked to this mode that are currently open.
     * @return set of TopComponent(s) docked to this mode, that are currently open.
     */
    public java.util.Set getOpenedTopComponents() {
	Set tcs = new HashSet();
	
	// ignores TCs in Editor Areas
	if (!getFrameType().equals("internal")) {
	    for (int i = 0; i < topComponents.size(); i++) {
		tcs.add(topComponents.get(i));
	    }
	}
	
	for (int i = 0; i < alwaysOpenedTcs.size(); i++) {
	     tcs.add(alwaysOpenedTcs.get(i));
	}
	return tcs;
    }
    
    
    /**
     * Get one of the opened TopComponent(s) in this mode.
     * @return an opened TopComponent in this mode, or null if there is none.
     */
    public TopComponent getSelectedTopComponent() {
	
	// The set is a HashSet, so which component comes back when several are open is not defined.
	Set s = getOpenedTopComponents();

	return s.isEmpty() ? null : (TopComponent)s.iterator().next();
    }
    
    
    public String toString() {
	return super.toString() + "["
	+ " name=" + name + ", frameType=" + frameType
	+ ", constraints=" + frameConstraint + "]";
    }
}
