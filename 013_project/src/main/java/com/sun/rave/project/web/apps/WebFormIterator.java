/*
 * Runs a one-panel template wizard that creates a web page from a template and, in a web
 * application project, a matching Java backing file in the page's backing package folder.
 * initialize builds the panels and tags each panel component with its step data, and the index
 * field then moves through the panels until uninitialize drops them. instantiate resolves the
 * target folder to a project folder and checks it in order: the web root and WEB-INF rule, an
 * existing bean name, then the page name. Each failed check shows a warning and returns null.
 * Otherwise it creates the page and its bean, then opens the page.
 */
package com.sun.rave.project.web.apps;

import com.sun.rave.project.ProjectFileSystem;
import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.WebAppProject;

import java.awt.Component;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.TemplateWizard;
import org.openide.util.NbBundle;

/**
* An iterator used in TemplateWizard.
*
*/
public class WebFormIterator implements TemplateWizard.Iterator {
    
    private static final long serialVersionUID = 1L;
    /**
     * Built in initialize and cleared in uninitialize, so name, hasNext and current only work
     * between those two calls.
     */
    private transient WizardDescriptor.Panel[] panels;
    private transient TemplateWizard wiz;
    
    
    /**
     * Reads wiz, so initialize must assign wiz before calling this.
     */
    protected WizardDescriptor.Panel[] createPanels() {
        return new WizardDescriptor.Panel[] {
            wiz.targetChooser()
        };
    }
    
    /**
     * initialize indexes this array by panel position, so it needs at least as many entries as
     * createPanels returns; a null entry is replaced by the panel component's name.
     */
    protected String[] createSteps() {
        return new String[] {
            null
        };
    }
    
    /**
     * Make sure the name is valid for a PageBean/Page name.
     */
    public static boolean isValidName(WebAppProject project, String name) {
        // Accepts a Java identifier, optionally followed by exactly ".jsp": "Page1" and
        // "Page1.jsp" pass, while "1Page", "Page1.jspx" and "" fail.
        if (name == null) {
            return false;
        }
        int len = name.length();
        if (len == 0) {
            return false;
        }
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < len; i++) {
            char chr = name.charAt(i);
            
            // The first dot ends the loop, and the rest of the name decides the result, so no
            // character after it is checked one by one.
            if (chr == '.') {
                return name.substring(i).equals(".jsp");
                
            } else if (!Character.isJavaIdentifierPart(chr)) {
                return false;
            }
        }
        return true;
    }
    
    public Set instantiate(TemplateWizard wizard) throws IOException {
        String targetName = wizard.getTargetName();
        DataFolder targetFolder = wizard.getTargetFolder();
        GenericFolder currentFolder = (GenericFolder)
        ProjectFileSystem.getInstance().findProjectItem(targetFolder);
        // A null lookup means the target folder maps to no project folder; this aborts with an
        // exception rather than the warning-and-null used by the checks below.
        if (currentFolder == null)
            throw new IOException("Cannot determine current project");
        
        Project currentProject = currentFolder.getProject();
        
        DataObject template = wizard.getTemplate();
        String pageName = targetName + ".jsp";
        String beanName = targetName + ".java";
        // An empty root path gets no slash, so "Page1" at the root gives "Page1.jsp", and in
        // folder "web/pages" it gives "web/pages/Page1.jsp".
        String folderRelativePath = targetFolder.getPrimaryFile().getPath();
        if (!folderRelativePath.equals("")) {
            folderRelativePath += "/";
        }
        String pageRelativePath = folderRelativePath + pageName;
        
        if (currentProject instanceof WebAppProject) {
            // make sure the target folder is within the web root folder and outside WEB-INF
            GenericItem currentItem =
                (GenericItem)
                ProjectFileSystem.getInstance().findProjectItem(targetFolder);
            WebAppProject webApp = (WebAppProject) currentProject;
            GenericFolder webFolder = webApp.getWebFolder();
            // WEB-INF is matched as a substring anywhere in the relative path, so any folder whose
            // path contains it is rejected.
            if (currentItem.getRelativePath().indexOf("WEB-INF") >= 0 ||
                !currentItem.isUnder(webFolder)) {
                String message =
                    NbBundle.getMessage(WebFormIterator.class,
                    "MSG_IllegalPageTargetFolder", //NOI18N
                    currentItem.getRelativePath());
                NotifyDescriptor.Message msg = new NotifyDescriptor.Message(message,  NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(msg);
                // Null ends the wizard after the warning without creating any file.
                return null;
            }
            
            // Make sure no page bean with this name already exists
            GenericFolder backingFolder = webApp.getBackingFolder(pageRelativePath);
            // The bean lookup is keyed by the page path, so target "Page1" looks for "Page1.java"
            // in the backing folder of that page.
            GenericItem existintBackingItem =
                backingFolder == null ? null : backingFolder.getItem(beanName);
            if (existintBackingItem != null) {
                String message =
                    MessageFormat.format(
                    (NbBundle.getMessage(WebFormIterator.class, "MSG_PageBeanNameConflict")),
                    existintBackingItem.getPackagePath(),
                    pageRelativePath
                    );
                
                NotifyDescriptor.Message msg = new NotifyDescriptor.Message(message,  NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(msg);
                return null;
            }
            // End PageBean file name duplicate check
        }
        
        DataObject newObject;
        // With no target name the template picks its own name, and the identifier check below is
        // not applied.
        if (targetName == null) {
            // If no targetname, then...
            newObject = template.createFromTemplate(targetFolder);
        } else { // There is target name
            // Check for valid file name if this is a web project.
            if (currentProject instanceof WebAppProject) {
                if (!WebFormIterator.isValidName(
                    (WebAppProject) currentProject, targetName)) {
                    String message =
                        MessageFormat.format(
                        (NbBundle.getMessage(WebFormIterator.class, "MSG_InvalidWebFormName", targetName)), //NOI18N
                        targetName
                        );
                    NotifyDescriptor.Message msg = new NotifyDescriptor.Message(message,  NotifyDescriptor.WARNING_MESSAGE);
                    DialogDisplayer.getDefault().notify(msg);
                    return null;
                }
            }
            newObject = template.createFromTemplate(targetFolder, targetName);
        }
        
        // If this is a page in a web application, then copy the .java file too
        GenericItem newItem = GenericItem.findItem(newObject);
        // The backing file is created only when the new page resolves to a project item in a web
        // application project.
        if (newItem != null && currentProject instanceof WebAppProject) {
            WebAppProject webApp = (WebAppProject) currentProject;
            
            // find the "backing folder" corresponding to the new page
            GenericFolder newBackingFolder = webApp.getBackingFolder(newItem);
            
            // If there is not currenly a backing folder, create one
            if (newBackingFolder == null) {
                // The location is the default package root plus the backing package with '/'
                // separators, resolved under the project's folder. The backing folder is looked up
                // again after creation so that it refers to the new folder.
                String backingLocation = webApp.getDefaultPackageRoot() + "/"
                    + webApp.getBackingPackage('/', newItem);
                FileObject fo = webApp.getFileObject();
                try {
                    FileUtil.createFolder(fo, backingLocation);
                } catch (IOException ex) {
                    throw ex;
                }
                newBackingFolder = webApp.getBackingFolder(newItem);
            }
            
            // Create the corresponding java template file
            DataFolder images =
                (DataFolder) newBackingFolder.getDataObject();
            // The Java template is found by path in the default filesystem, the same path space as
            // the page template's primary file.
            FileSystem fs = Repository.getDefault().getDefaultFileSystem();
            
            String templatePath = template.getPrimaryFile().getPath();
            
            // The PageBean template sits next to the page template,
            // with the .jsp/.jspf extension replaced by .java
            String javaTemplatePath;
            // For example "X/Page.jsp" becomes "X/Page.java" and "X/Frag.jspf" becomes
            // "X/Frag.java". Any other extension leaves the path null, so no bean is created.
            if (templatePath.endsWith(".jsp")) {
                javaTemplatePath = templatePath.replaceAll(".jsp$", ".java");
            } else if (templatePath.endsWith(".jspf")) {
                javaTemplatePath = templatePath.replaceAll(".jspf$", ".java");
            } else {
                javaTemplatePath = null;
            }
            if (javaTemplatePath != null) {
                FileObject file = fs.findResource(javaTemplatePath);
                // By this point the page already exists, so a missing Java template throws only
                // after the page has been created.
                if (file == null) {
                    throw new IOException(
                        "Can't find template FileObject for " + //NOI18N
                        javaTemplatePath);
                }
                DataObject initObject = DataObject.find(file);
                // The bean takes the page's own name, so page "Page1" yields Page1 in the backing
                // folder.
                initObject.createFromTemplate(images, newObject.getName());
            }
        }
        
        // The page is opened only if it offers an open cookie; otherwise it is created silently.
        OpenCookie oc = (OpenCookie) newObject.getCookie(OpenCookie.class);
        if (oc != null) {
            oc.open();
        }
        
        // The result holds only the page, not the backing file.
        Set res = Collections.singleton(newObject);
        return res;
    }
    
    public void initialize(TemplateWizard wiz) {
        this.wiz = wiz;
        // Resetting the index makes a reused iterator start again at the first panel.
        index = 0;
        panels = createPanels();
        
        String[] names = createSteps();
        // The two client properties give the wizard its step index and the full step list shown
        // beside each panel.
        for( int i = 0; i < panels.length; i++ ) {
            Component c = panels[i].getComponent();
            
            if (names[i] == null) {
                // Default name is name of the panel
                names[i] = c.getName();
            }
            
            if( c instanceof JComponent ) { // assume Swing components
                JComponent jc = (JComponent)c;
                // Step #.
                jc.putClientProperty( "WizardPanel_contentSelectedIndex", // NOI18N
                    new Integer( i ) );
                // Step name (actually the whole list for reference).
                jc.putClientProperty( "WizardPanel_contentData", names ); // NOI18N
            }
        }
    }
    
    public void uninitialize(TemplateWizard wiz) {
        this.wiz = null;
        panels = null;
    }
    
    /**
     * The index is zero-based, so the first panel passes 1 along with the panel count.
     */
    public String name() {
        return NbBundle.getMessage(WebFormIterator.class,"TITLE_x_of_y",
            new Integer(index + 1), new Integer(panels.length));
    }
    
    private transient int index;
    
    public boolean hasNext() {
        // With the single panel from createPanels this is false at once, so the wizard can finish
        // from its first panel.
        return index < panels.length - 1;
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public void nextPanel() {
        // Both moves throw at the ends instead of letting index leave the panel range.
        if (!hasNext()) throw new NoSuchElementException();
        index++;
    }

    public void previousPanel() {
        if (!hasPrevious()) throw new NoSuchElementException();
        index--;
    }

    public WizardDescriptor.Panel current () {
        return panels[index];
    }
    
    // If nothing unusual changes in the middle of the wizard, simply:
    public final void addChangeListener(ChangeListener l) {
    }
    /**
     * Listeners are not stored, so no change event is fired; the panel list stays fixed for the
     * whole wizard run.
     */
    public final void removeChangeListener(ChangeListener l) {
    }
    

}
