/*
 * When a web application project opens, attaches J2EE deployment cookies to its root data folder
 * and to the project's cookie set. These are a component provider, a web.xml cookie, execution
 * support for full deploy and run, an undeploy cookie, and one more cookie from the module
 * provider. Projects that already expose an ExecutionSupport cookie are skipped, so a repeated
 * open does not attach a second set. The same provider is then offered to the build root folder.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectStateAdapter;
import com.sun.rave.project.model.ProjectStateEvent;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.model.WebXmlCookie;

import java.io.File;

import org.netbeans.modules.j2ee.deployment.devmodules.api.UndeployCookie;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.J2eeModuleProvider;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.ExecutionSupport;

/**
 * Hooks up J2EE related capabilities to projects
 * 
 */
public class J2EEProjectStateAdapter extends ProjectStateAdapter {
    public void projectOpened(ProjectStateEvent event) {
        Project project = event.getProject();
        
        if (!(project instanceof WebAppProject)) {
            return;
        }
        
        // The cast assumes a web application project's data object is always a folder.
        DataFolder projectRoot = (DataFolder)project.getDataObject();

        Class clazz = ExecutionSupport.class;
        if (project.getCookie(clazz) == null) {
            ProjectComponentProvider provider = new ProjectComponentProvider(project);
            projectRoot.addCookie(provider);
            project.getCookieSet().add(new WebXmlCookie(project));
            
            // Make full deploy and run happen
            ExecutionSupport exe = J2eeModuleProvider.getExecutionSupport(projectRoot);
            projectRoot.addCookie(exe);
            project.getCookieSet().add(exe);
            UndeployCookie clean = J2eeModuleProvider.getUndeployCookie(projectRoot);
            projectRoot.addCookie(clean);
            project.getCookieSet().add(clean);
            projectRoot.addCookie(J2eeModuleProvider.cookieToAdd(projectRoot));
            // Also attach the provider to the build root folder
            FileObject root = ProjectFileSystem.getInstance().mount(project, 
            new File(project.getAbsolutePath())).findResource(project.getBuildRoot());
            // If the build root is missing, or has no data object, the build folder is left
            // without the provider and no error is raised.
            if (root != null) {
                try {
                    // projectRoot is reused here, so from this point it names the build root
                    // folder, not the project root.
                    projectRoot = (DataFolder)DataObject.find(root);
                    if (projectRoot.getCookie(J2eeModuleProvider.ModuleFolderCookie.class) == null) {
                        // The same provider instance is shared by both folders, and is added only
                        // when the build folder has no module folder cookie yet.
                        projectRoot.addCookie(provider);
                    }
                } catch (DataObjectNotFoundException ignore) {
                }
            }
        }
        
        
    }
}
