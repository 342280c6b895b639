/*
 * Keeps a portfolio's open projects and their descriptors and broadcasts project lifecycle events.
 * addProject records a live project, puts its build output directory on that project's class
 * loader and sends an opened event. removeProject and close send closed events and drop projects,
 * while prepareToCloseProject only sends closing. The listener list is static, so all portfolios
 * share one set of listeners, seeded in the static initializer with a J2EE adapter. The common and
 * misc folder getters find or create named subfolders whose names are kept as portfolio
 * properties.
 */
package com.sun.rave.project.model;

import com.sun.rave.project.J2EEProjectStateAdapter;

import java.io.File;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.openide.ErrorManager;

/**
 * This class represents the portfolio root folder.
 */
public class Portfolio extends ProjectFolder { 

    
    public final static String FILE_EXTENSION = "pfo";
    
    // Name for Portfolio property for storing required directory names;
    public static final String KEY_PORTFOLIO_COMMON_DIR = "portfolioCommonDir";
    public static final String KEY_PORTFOLIO_MISC_DIR = "portfolioMiscDir";

    public static final String DEFAULT_PORTFOLIO_COMMON = "PortfolioCommon";
    public static final String DEFAULT_PORTFOLIO_MISC = "PortfolioMisc";
    
    // XML tag and attribute names
    public static final String TAG_PORTFOLIO  = "portfolio";
    public static final String TAG_PROJECTREF = "projectref";
    public static final String TAG_FOLDER     = "folder";
    public static final String TAG_FILE       = "file";
    public static final String TAG_ATTR       = "attr";
    public static final String KEY_NAME       = "name";
    public static final String KEY_STRINGVALUE = "stringvalue";

    /**
     * Live projects and their descriptors are filled by separate methods; nothing here keeps the
     * two lists in step.
     */
    private Vector projectList = null;
    private Vector projectDescriptorList = null;
    
    // Class attributes to track project state listener.
    private static EventListenerList listeners = new EventListenerList();
    
    /**
     * Null until setAbsolutePath is called; PortfolioWriter makes project paths relative to it.
     */
    private String folioAbsPath = null;

    /** Creates a new instance of Portfolio */
    public Portfolio(String name, GenericItem parent) {
        super(name, parent);
        projectList = new Vector(2,1);
        projectDescriptorList = new Vector(2,1);
    }

    public String getAbsolutePath() {
        return folioAbsPath;
    }
    
    public void setAbsolutePath(String absPath) {
        folioAbsPath = absPath;
    }

    /**
     * Returns a list of the project instances loaded in the Portfolio.  This is 
     * the actual live project, not the descriptor.  See getProjectDescriptors()
     * in the Portfolio class for more info.
     */
    public Project[] getProjects() {
        // Returns a snapshot array, so later adds or removes do not change it.
        return (Project[])projectList.toArray(new Project[projectList.size()]);
    }
    
    public void addItem(GenericItem item) {
        super.addItem(item);
    }
    
    public void addProject(Project p) {
        projectList.add(p);
        // Add the project's build dir to the project's class loader.
        File antBuildDir = new File(p.getAbsolutePath(p.getBuildRoot()) + "/WEB-INF/classes");
        try {
            // Any failure here, including a class loader that is not a ProjectClassLoader, is only
            // logged; the project stays listed and the opened event still fires.
            ProjectClassLoader pcl = (ProjectClassLoader)p.getClassLoader();
            pcl.appendURL(antBuildDir.toURL());
        } catch (Exception ex) {
            ErrorManager.getDefault().notify(ErrorManager.ERROR, ex);
        }
        fireProjectOpened(p);
    }
    
    public void removeProject(Project p) {
        // The closed event fires while the project is still in projectList.
        closeProject(p);
        projectList.remove(p);
    }
    
    public void prepareToCloseProject(Project p) {
        // Only fires the event and removes nothing; removeProject never fires closing, so a caller
        // who wants both calls this first.
        fireProjectClosing(p);
    }
    
    public void closeProject(Project p) {
        fireProjectClosed(p);
    }
    
    public void close() {        
        // remove all projects
        Project[] pA = getProjects();
        // The loop runs over the snapshot from getProjects, so removing entries from the Vector
        // does not disturb it.
        for ( int x = 0; x < pA.length; x++ ) {
            removeProject(pA[x]);
        }
    }
    
    /**
     * Gets the project descriptor list.  The descriptor is all the information about
     * the project, but NOT the project's file node contents.
     */
    public ProjectDescriptor[] getProjectDescriptors() {
        return (ProjectDescriptor[])projectDescriptorList.toArray(new ProjectDescriptor[projectDescriptorList.size()]);
    }
    
    public void addProjectDescriptor(ProjectDescriptor projDesc) {
        projectDescriptorList.add(projDesc);
    }
    
    
    public GenericFolder getPortfolioCommonFolder(){
        String portfolioCommonFolderName;
        GenericItem genericItem = null;
        GenericFolder genericFolder;
        // For example, with no property set and no child named "PortfolioCommon", a folder of that
        // name is created, its name is stored under KEY_PORTFOLIO_COMMON_DIR and it is added, so
        // later calls find it. An existing item of that name that is not a folder also leads to a
        // new folder being created.
        portfolioCommonFolderName = getProperty(KEY_PORTFOLIO_COMMON_DIR, DEFAULT_PORTFOLIO_COMMON);
        genericItem = getItem(portfolioCommonFolderName);
        if (genericItem != null  && genericItem.isFolder() == true) {
            genericFolder = (GenericFolder)genericItem;
        } else {
            genericFolder = new GenericFolder(portfolioCommonFolderName, this);
            setProperty(KEY_PORTFOLIO_COMMON_DIR, portfolioCommonFolderName);
            addItem(genericFolder);
        }
        return genericFolder;
    }

    public GenericFolder getPortfolioMiscFolder(){
        String portfolioMiscFolderName;
        GenericItem genericItem = null;
        GenericFolder genericFolder;
        // Same find-or-create steps as the common folder, using KEY_PORTFOLIO_MISC_DIR and the
        // default "PortfolioMisc".
        portfolioMiscFolderName = getProperty(KEY_PORTFOLIO_MISC_DIR, DEFAULT_PORTFOLIO_MISC);
        genericItem = getItem(portfolioMiscFolderName);
        if (genericItem != null  && genericItem.isFolder() == true) {
            genericFolder = (GenericFolder)genericItem;
        } else {
            genericFolder = new GenericFolder(portfolioMiscFolderName, this);
            setProperty(KEY_PORTFOLIO_MISC_DIR, portfolioMiscFolderName);
            addItem(genericFolder);
        }
        return genericFolder;
    }

    /**
     * Static synchronized methods lock Portfolio.class, the same lock the fire methods hold, so
     * registration cannot interleave with a notification pass.
     */
    public synchronized static final void addProjectStateListener(ProjectStateListener l) {
        listeners.add(
            ProjectStateListener.class,
            l);
    }
    
    public synchronized static final void removeProjectStateListener(ProjectStateListener l) {
        listeners.remove(
            ProjectStateListener.class, 
            l);
    }
        
    public synchronized static void fireProjectCreated(Project project) {
        // The local array shadows the static field, which is why the field is named through the
        // class. getListenerList returns class and listener in pairs, so stepping back by two from
        // the end notifies the most recently added listener first.
        Object[] listeners = Portfolio.listeners.getListenerList();
        ProjectStateEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ProjectStateListener.class) {
                // The event is created once, and only if some listener matches, and then shared by
                // all listeners.
                if (event == null) event = new ProjectStateEvent(project);
                
                try {
                    ((ProjectStateListener)listeners[i+1]).projectCreated(event);
                } catch (Exception e) {
                    // A listener's exception is logged at INFORMATIONAL level and the loop goes
                    // on, so one failing listener does not stop the rest.
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
        }
    }
    
    public synchronized static void fireProjectClosing(Project project) {
        // Same backward pair walk, lazy event and per-listener error handling as
        // fireProjectCreated, calling projectClosing.
        Object[] listeners = Portfolio.listeners.getListenerList();
        ProjectStateEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ProjectStateListener.class) {
                if (event == null) event = new ProjectStateEvent(project);
                
                try {
                    ((ProjectStateListener)listeners[i+1]).projectClosing(event);                    
                } catch (Exception e) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
        }
    }
    
    public synchronized static void fireProjectClosed(Project project) {
        // Same pattern as fireProjectCreated, calling projectClosed.
        Object[] listeners = Portfolio.listeners.getListenerList();
        ProjectStateEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ProjectStateListener.class) {
                if (event == null) event = new ProjectStateEvent(project);
                
                try {
                    ((ProjectStateListener)listeners[i+1]).projectClosed(event);                    
                } catch (Exception e) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
        }
    }
    
    public synchronized static void fireProjectOpened(Project project) {
        // Same pattern as fireProjectCreated, calling projectOpened.
        Object[] listeners = Portfolio.listeners.getListenerList();
        ProjectStateEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ProjectStateListener.class) {
                if (event == null) event = new ProjectStateEvent(project);
                
                try {
                    ((ProjectStateListener)listeners[i+1]).projectOpened(event);
                } catch (Exception e) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
        }
    }
    
    public synchronized static void fireProjectRenamed(Project project) {
        // Same pattern as fireProjectCreated, calling projectRenamed.
        Object[] listeners = Portfolio.listeners.getListenerList();
        ProjectStateEvent event = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ProjectStateListener.class) {
                if (event == null) event = new ProjectStateEvent(project);
                
                try {
                    ((ProjectStateListener)listeners[i+1]).projectRenamed(event);
                } catch (Exception e) {
                    ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
                }
            }
        }
    }
    
    /*
     * Registers the J2EE project state listener for all portfolios.
     */
    static {
        // Runs once when the class loads, so the adapter is registered before any portfolio fires.
        // Because the list is static, it receives events from every portfolio.
        addProjectStateListener(new J2EEProjectStateAdapter());
    }


}
