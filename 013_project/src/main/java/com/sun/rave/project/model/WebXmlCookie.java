/*
 * Gives access to a web project's web.xml deployment descriptor and keeps it in step with the
 * project's configuration. The constructor mounts the project directory, locates web.xml under the
 * source root, and parses it into a WebApp model. getBaseBean first runs refresh(). refresh()
 * reconciles resource references with the project's requested resources and forces a single
 * welcome file pointing at the start page. It writes the descriptor back to disk only when
 * something changed.
 */
package com.sun.rave.project.model;

import com.sun.rave.project.ProjectFileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.netbeans.api.web.dd.DDProvider;
import org.netbeans.api.web.dd.ResourceRef;
import org.netbeans.api.web.dd.WebApp;
import org.netbeans.api.web.dd.WelcomeFileList;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.J2eeModuleProvider;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;
import org.netbeans.modules.schema2beans.BaseBean;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;

/**
 * A cookie that provides access to the deployment descriptor of a web
 * application project.
 */
public class WebXmlCookie implements Node.Cookie {
    
    /**
     * All three fields stay null when the constructor receives something other than a
     * WebAppProject.
     */
    WebAppProject project = null;
    WebApp webApp = null;
    FileObject deployDescFO = null;
    
    public WebXmlCookie(Project project) {
        if (!(project instanceof WebAppProject)) {
            return;
        }
        this.project = (WebAppProject)project;
        FileSystem fileSystem = ProjectFileSystem.getInstance().mount(project, new File(project.getAbsolutePath()));
        deployDescFO = fileSystem.findResource(project.getSourceRoot()+"/web/WEB-INF/web.xml");
        if (deployDescFO != null) {
            try {
                // On a parse failure the exception is printed and webApp stays null, so
                // getBaseBean returns null.
                webApp = DDProvider.getDefault().getDDRoot(deployDescFO);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Returns null if no descriptor was found or parsed; otherwise the model is synchronized, and
     * possibly saved, before being returned.
     */
    public BaseBean getBaseBean() {
        if (webApp == null)
            return null;
        // sync with project configuration
        refresh();
        return DDProvider.getBaseBean(webApp);
    }

    public WebApp getWebApp() {
        return webApp;
    }
    
    /**
     * Requested resources come from the J2eeModuleProvider cookie on the project's DataFolder.
     */
    private void refresh() {
        // populate resource references
        RequestedResource[] reoucesArray =
                ((J2eeModuleProvider)((DataFolder)project.getDataObject())
            .getCookie(
            J2eeModuleProvider.class
        ))
            .getRequestedResources();
        ResourceRef[] refArray = webApp.getResourceRef();
        boolean changed = false;
        List resources = new LinkedList();
        if (reoucesArray != null)
            for (int i = 0; i < reoucesArray.length; i++)
                resources.add(reoucesArray[i]);
        if (refArray == null)
            refArray = new ResourceRef[0];
        // Each existing reference is matched by name against the remaining requests. Every matched
        // request is removed from the list, so whatever is left afterwards is new. For example,
        // refs [A, B] against requests [B, C] removes A, keeps B, and adds C. If two refs share a
        // name that was requested once, the second one is removed.
        for (int i = 0; i < refArray.length; i++) {
            boolean found = false;
            for (Iterator it = resources.iterator(); it.hasNext(); ) {
                RequestedResource res =  (RequestedResource)it.next();
                if (refArray[i].getResRefName().equals(res.getResourceName())) {
                    found = true;
                    it.remove();
                    break;
                }
            }
            if(!found) {
                // remove the res ref - it is no longer in config
                webApp.removeResourceRef(refArray[i]);
                changed = true;
            }
        }
        for (Iterator it = resources.iterator(); it.hasNext(); ) {
            RequestedResource res =  (RequestedResource)it.next();
            // Only JDBC requests produce new entries; other leftover request types are ignored.
            if (res instanceof RequestedJdbcResource) {
                RequestedJdbcResource resource = (RequestedJdbcResource) res;
                ResourceRef ref = DDProvider.getDefault().createResourceRef(webApp);
                webApp.addResourceRef(ref);
                ref.setDescription("Rave generated DataSource Reference");
                ref.setResRefName(resource.getResourceName());
                ref.setResType("javax.sql.DataSource"); // NOI18N
                ref.setResAuth("Container"); // NOI18N
                changed = true;
            }
        }
        
        // set welcome file list
        String welcomeFile = "faces/"+project.getStartPage(); //NOI18N
        // The welcome file is replaced only when a welcome-file-list element already exists; none
        // is created otherwise.
        WelcomeFileList wel = webApp.getSingleWelcomeFileList();
        if (wel != null) {
            String[] welFiles = wel.getWelcomeFile();
            // The list is rewritten unless it is exactly one entry equal to "faces/<start page>".
            if (welFiles.length != 1 || !welFiles[0].equals(welcomeFile)) {
                wel.setWelcomeFile(new String[] {welcomeFile});
                changed = true;
            }
        }
        
        // Skipping the write when nothing changed avoids touching web.xml on every getBaseBean
        // call.
        if (changed) {
            try {
                FileOutputStream fs = new FileOutputStream(FileUtil.toFile(deployDescFO));
                DDProvider.getBaseBean(webApp).write(fs);
                fs.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
