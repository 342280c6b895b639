package com.sun.rave.project;

import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;

/** Object that provides main functionality for data object created from
 * {@link ProjectFileDataLoader}. It has associated {@link ProjectFileDataNode}
 * and provides a {@link SaveCookie} to save the portfolio or project it belongs to.
 */
public class 
ProjectFileDataObject extends MultiDataObject {
    /**
     * Creates a new instance of a ProjectFileDataObject.
     */
    public ProjectFileDataObject(FileObject pf, ProjectFileDataLoader loader) throws DataObjectExistsException {
        super(pf, loader);
        init();
    }

    private void init() {
        // The save cookie is registered once, when the object is constructed.
        getCookieSet().add( new ProjectSavePerformer() );
    }
    
    /** Create the help context.
     * @return the default help context
     */
    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returns the node that represents this DataObject.
    */
    protected Node createNodeDelegate() {
        return new ProjectFileDataNode(this);
    }

    /** Saves the portfolio or project backed by this file. */
    private class ProjectSavePerformer implements SaveCookie {
        ProjectSavePerformer() {
        }

        /**
         * Saves the portfolio when this file belongs to it. Otherwise every project whose file
         * object is this one is saved.
         */
        public void save() throws java.io.IOException {
            ProjectUtil.println("ProjectSavePerformer saving project..." + // NOI18N
                ProjectFileDataObject.this); 
            Portfolio portfolio = ProjectManager.getDefault().getPortfolio();
            // With no portfolio open, saving does nothing.
            if (portfolio != null) {
                // The match is by object identity, not by file name or path.
                if(portfolio.getProjectFileDataObject() == 
                    ProjectFileDataObject.this) {
                    try {
                        portfolio.save();
                    }
                    catch(Exception e) {
                        ProjectUtil.println("Save operation failed: " + e); // NOI18N  
                        throw e;
                    }
                }
                else {
                    Project[] projects = portfolio.getProjects();
                    for(int i = 0; i<projects.length; i++) {
                        if(projects[i].getProjectFileDataObject() == 
                            ProjectFileDataObject.this) {
                            try {
                                projects[i].save();
                            }
                            catch(Exception e) {
                                ProjectUtil.println("Save operation failed: " + e); // NOI18N     
                                throw e;
                            }
                        }
                    }
                }
            }
        }
    }
}
