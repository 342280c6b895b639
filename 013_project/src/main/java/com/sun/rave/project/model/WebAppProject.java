/*
 * Specializes the generic project model for web applications. Web settings (context path, start
 * page, default/backing package, locale and encoding) are kept as project properties or as
 * properties of the active profile. Each JSP or JSPF page under the web folder is paired with a
 * same-named Java backing bean in a matching package under the source folder, and the rename and
 * remove overrides keep each pair in step. The fileMoveInProgress flag is shared by removeJSPItem
 * and removeJavaItem so that moving or deleting one partner does not also delete the other. Other
 * methods copy resources from URLs into the project and put WEB-INF/lib jars on the classpath
 * during validate.
 */
package com.sun.rave.project.model;

import com.sun.rave.project.BuildPerformer;
import com.sun.rave.project.JavaSourcesElement;
import com.sun.rave.project.NavigationElement;
import com.sun.rave.project.ProjectFileSystem;
import com.sun.rave.project.ProjectSettings;
import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.ReferencesElement;
import com.sun.rave.project.WebFormsElement;
import com.sun.rave.project.ui.AddResourceOverwriteDialog;
import com.sun.rave.project.ui.StartPageSelectorDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class WebAppProject extends Project {
    
    /**
     * Set by removeJavaItem only while it moves or deletes a bean's page. While it is true,
     * removeJSPItem skips deleting the backing bean, and removeJavaItem skips handling the related
     * page.
     */
    private boolean fileMoveInProgress = false;

    /** Property name for project context path */
    public static final String PROP_CONTEXT_PATH = "contextPath";
    /**
     * The start page, default locale, default encoding, supported locales and supported encodings
     * are stored on the active profile. The default package key is stored on the project itself,
     * in slash form.
     */
    public static final String PROP_START_PAGE = "startPage";
    public static final String PROP_DEFAULT_PACKAGE = "defaultPackage";
    public static final String PROP_DEFAULT_LOCALE = "defaultLocale";
    public static final String PROP_DEFAULT_ENCODING = "defaultEncoding";
    public static final String PROP_SUPPORTED_LOCALES = "supportedLocales";
    public static final String PROP_SUPPORTED_ENCODINGS = "supportedEncodings";
    public static final String PROP_LOCALE_ENCODING = "localeEncoding";
    
    // Mime types recognized as web pages
    public static String[] formMimeTypes = {"text/html","text/xhtml","text/x-jsp"};
    
    /**
     * Creates a new instance of WebAppProject
     */
    public WebAppProject(String name, GenericItem projectFile) {
        super(name, projectFile);
        // The constructor registers a BuildPerformer in the cookie set. It then adds the web
        // forms, navigation, Java sources and references elements, in that order.
        getCookieSet().add(new BuildPerformer());
        openProjectElements();
    }
    
    /** Returns icon to be associated with this object. */
    public String getIconBase() {
        // The icon base is read from the resource bundle key ICON_BASE_WEBAPP, not from a
        // constant.
        return NbBundle.getMessage(WebAppProject.class, "ICON_BASE_WEBAPP");
    }
      
    /** Set the name of this project */
    public void rename(String newName) {
        
        super.rename(newName);
        // Renaming always replaces the context path with one derived from the new name,
        // overwriting any path set explicitly. setContextPath then adds the leading slash if
        // deriveSafeName did not supply one.
        String proposedContextPath = ProjectUtil.deriveSafeName(newName);
        setContextPath(proposedContextPath);
    }
    
    /** Returns the name of this project */
    public String getProjectName() {
        return getName();
    }
    
    /** Sets the name of this project */
    public void setProjectName(String projectName) {
        setName(projectName);
        // The name is recorded twice: through setName, and as the "projectName" property.
        setProperty("projectName", projectName);
    }
    
    /** Returns a short description of this project */
    public String getShortDescription() {
        return getProperty("shortDesc");
    }
    
    /** Sets a short description of this project */
    public void setShortDescription(String shortDescription) {
        setProperty("shortDesc", shortDescription);
    }

    /** Returns the context path of this project. If no context path is
     *  explicitly set, it is derived from the project name. */
    public String getContextPath() {
        // The context path is derived lazily and persisted on first read. A project with no stored
        // value gets deriveSafeName(getName()), stored exactly as returned, without the
        // leading-slash check of setContextPath.
        String cp = getProperty(PROP_CONTEXT_PATH);
        if (cp == null) {
            cp = ProjectUtil.deriveSafeName(getName());
            setProperty(PROP_CONTEXT_PATH, cp);
        }
        return cp;
    }
    
    /** Assigns a context path for this project. */
    public void setContextPath(String contextPath) {
        //Make sure the context path has / prepended to the value
        if (! contextPath.startsWith("/"))
            contextPath = "/" + contextPath;
        // A value given without a slash is normalized first; for example "myApp" is stored as
        // "/myApp".
        setProperty(PROP_CONTEXT_PATH, contextPath);
    }
    
    
    
   
    public String getStartPage() {
        // Reads the start page from the active profile. renameJSPItem and addProjectItem store it
        // as a path relative to the web folder, and removeJSPItem stores an empty string to mean
        // no start page.
        return getActiveProfile().getProperty(PROP_START_PAGE);
    }
    
    public void setStartPage(String startPage) {
        getActiveProfile().setProperty(PROP_START_PAGE, startPage);
        // startPage must not be null, because its length is read. An empty string shows the "no
        // start page" status text; any other value shows the changed message followed by the page.
        String message = startPage.length() > 0
        ? NbBundle.getMessage(WebAppProject.class, "MSG_StartPageChanged") + " " + startPage
        : NbBundle.getMessage(WebAppProject.class, "MSG_NoStartPage");
        StatusDisplayer.getDefault().setStatusText(message);
        // This setter, like the other profile setters, marks the project modified.
        // setDefaultPackage and setContextPath do not.
        setModified(true);
    }

    public String getDefaultPackage() {
        return getProperty(PROP_DEFAULT_PACKAGE);
    }
    
    public void setDefaultPackage(String defaultPkg) {
        setProperty(PROP_DEFAULT_PACKAGE, defaultPkg);
    }
    
    public String getProjectDefaultLocale() {
        String defLocale = null;
        // A missing or empty profile value falls back to the VM default, so this method returns
        // getVMDefaultLocale() rather than null or "".
        String tmpLocale = getActiveProfile().getProperty(PROP_DEFAULT_LOCALE);
        
        if( (tmpLocale != null) && (tmpLocale.length() > 0) )
            defLocale = tmpLocale;
        else // get what's set on the system
            defLocale = getVMDefaultLocale();
        
        return defLocale;
    }
    
    /** Returns the VM default locale as language, optionally followed by "-" and the country. */
    public String getVMDefaultLocale() {
        
        // Builds a language, optionally followed by a dash and a country. A default of en_US gives
        // "en-US", and French with no country gives "fr". An empty language falls back to "en".
        StringBuffer vmLocale = new StringBuffer(5);
        String tmpLang = java.util.Locale.getDefault().getLanguage();
        
        if( (tmpLang != null) && (tmpLang.length() > 0) ) {
            vmLocale.append(tmpLang);
        } else {
            vmLocale.append("en");
        }
        
        String tmpCountry = java.util.Locale.getDefault().getCountry();
        if( (tmpCountry != null ) && (tmpCountry.length() > 0) ) {
            vmLocale.append("-");
            vmLocale.append(tmpCountry);
        }
        
        return vmLocale.toString();
    }
    
    public void setProjectDefaultLocale(String defaultLocale) {
        getActiveProfile().setProperty(PROP_DEFAULT_LOCALE,defaultLocale);
        setModified(true);
    }
    
    public String getProjectDefaultEncoding() {
        String defEncoding = null;
        // A missing or empty profile value falls back to getVMDefaultEncoding().
        String tmpEncoding = getActiveProfile().getProperty(PROP_DEFAULT_ENCODING);
      
        
        if( (tmpEncoding != null) && (tmpEncoding.length() > 0) )
            defEncoding = tmpEncoding;
        else // get what's set on the system
            defEncoding = getVMDefaultEncoding();
        
        return defEncoding;
    }
    
    public String getVMDefaultEncoding() {
        String vmDefaultCharSet = null;
        
        // Reads the JVM's file.encoding system property. If it is missing or empty, ISO-8859-1 is
        // returned.
        vmDefaultCharSet = System.getProperty("file.encoding");
        
        // there is one possiblity that charset property is not set
        // in that case go with default ISO-8859-1
        if( vmDefaultCharSet == null || vmDefaultCharSet.length() <= 0 )
            vmDefaultCharSet="ISO-8859-1";

        return vmDefaultCharSet;
    }
    
    public void setProjectDefaultEncoding(String defEncoding) {
        getActiveProfile().setProperty(PROP_DEFAULT_ENCODING,defEncoding);
        setModified(true);
    }

    public String getSupportedLocales() {
        return getActiveProfile().getProperty(PROP_SUPPORTED_LOCALES);
    }

    public void setSupportedLocales(String locales) {
        getActiveProfile().setProperty(PROP_SUPPORTED_LOCALES, locales);
        setModified(true);
    }

    public String getSupportedEncodings() {
        return getActiveProfile().getProperty(PROP_SUPPORTED_ENCODINGS);
    }

    public void setSupportedEncodings(String encodings) {
        getActiveProfile().setProperty(PROP_SUPPORTED_ENCODINGS,encodings);
        setModified(true);
    }
    
    
    /**
     * Resolves the DataObject to its project item. The request is delegated only when that item
     * belongs to a WebAppProject; in every other case the result is null.
     */
    public static GenericItem getBackingFile(DataObject ppc) {
        GenericItem file = ProjectFileSystem.getInstance().findProjectItem(ppc);
        if (file != null) {
            Project project = file.getProject();
            if (project instanceof WebAppProject)
                return ((WebAppProject)project).getBackingFile(file);
        }
        return null;
    }
    
    /**
     * The mirror of the static getBackingFile: it maps a bean's DataObject to its page, or returns
     * null when the item is unknown or its project is not a web application.
     */
    public static GenericItem getPageFile(DataObject ppc) {
        GenericItem file = ProjectFileSystem.getInstance().findProjectItem(ppc);
        if (file != null) {
            Project project = file.getProject();
            if (project instanceof WebAppProject)
                return ((WebAppProject)project).getPageForBean(file);
        }
        return null;
    }
    
    /**
     * Returns null unless the page belongs to this project, ends in .jsp or .jspf, and lies under
     * the web folder. For example, web/sub/Page1.jsp maps to Page1.java inside the backing folder
     * for its package. getBackingFolder(page) creates that folder if it does not yet exist.
     */
    public GenericItem getBackingFile(GenericItem page) {
        if (page == null)
            return null;
        if (page.getProject() != this)
            return null;
        if (! (page.getName().endsWith(".jsp") || page.getName().endsWith(".jspf")))
            return null;
        if (! page.isUnder(getWebFolder()))
            return null;
        
        String backingClassName;
        
        if(page.getName().endsWith(".jspf")) {
            // replaceAll takes a regular expression anchored at the end, so only the trailing
            // extension is swapped; for example "Header.jspf" becomes "Header.java".
            backingClassName = page.getName().replaceAll(".jspf$", ".java");
        } else {
            backingClassName = page.getName().replaceAll(".jsp$", ".java");
        }
        GenericFolder folder = getBackingFolder(page);
        return folder == null ? null : (GenericItem) folder.getItem(backingClassName);
    }
    
    /**
     * The reverse of getBackingFile. The bean must belong to this project, end in .java and lie
     * under the source folder. Its package, relative to the backing package, names the web
     * subfolder in which the page is sought.
     */
    public GenericItem getPageForBean(GenericItem bean) {
        if (bean == null)
            return null;
        if (bean.getProject() != this)
            return null;
        if (! bean.getName().endsWith(".java"))
            return null;
        if (! bean.isUnder(getSrcFolder()))
            return null;
        
        String pageName = bean.getName().replaceAll(".java$", ".jsp");
        String base = getBackingPackage('/');
        String packagePath = bean.getParent().getPackagePath();
        String relPath = relPath(base, packagePath);
        // With backing package "webapp" and a bean in package "webapp/sub", relPath is "sub", so
        // "sub/Page1.jsp" is tried first.
        String pagePath = relPath + "/" + pageName;
        GenericItem page = (GenericItem) getWebFolder().getItem(pagePath);
        
        // When no .jsp page exists, the same path with a .jspf extension is tried. If neither
        // exists, null is returned.
        if(page == null) {
            pageName = bean.getName().replaceAll(".java$", ".jspf");
            pagePath = relPath + "/" + pageName;
            page = (GenericItem) getWebFolder().getItem(pagePath);
        }
        return page;
    }
    
    /**
     * Drops the leading slash-separated segments that path shares with base and joins the rest
     * with slashes. For example, base "com/acme/web" with path "com/acme/web/admin/x" gives
     * "admin/x", base "a/b" with path "a/c" gives "c", and equal inputs give "".
     */
    private String relPath(String base, String path) {
        String[] baseElements = base.split("/");
        String[] pathElements = path.split("/");
        int i = 0;
        while (i < baseElements.length && i < pathElements.length) {
            if (! baseElements[i].equals(pathElements[i]))
                break;
            i++;
        }
        String relPath = "";
        for (int j = i; j < pathElements.length; j++) {
            if (j > i) relPath += "/";
            relPath += pathElements[j];
        }
        return relPath;
    }
    
    public GenericItem getNavigationFile() {
        // The navigation file is WEB-INF/navigation.xml under the web folder, found through
        // getConfigFolder.
        return (GenericItem) getConfigFolder().getItem("navigation.xml");
    }
    
    /**
     * Returns a GenericFolder instance used as a root for all web document files.
     * This will typically be <source-root>/web.
     */
    public GenericFolder getWebFolder() {
        GenericFolder webFolder = null;
        webFolder = (GenericFolder)getItem(getSourceRoot() + "/web");
        return webFolder;
    }
    
    public GenericFolder getSrcFolder() {
        GenericFolder srcFolder = null;
        // The source folder is the item at getDefaultPackageRoot(). Both the bean lookups and the
        // backing folders are resolved relative to it.
        srcFolder = (GenericFolder)getItem(getDefaultPackageRoot());
        return srcFolder;
    }
    
    /**
     * Returns a GenericFolder instance for the backing file package.
     * If the folder does not exist yet, it is created.
     */
    public GenericFolder getBackingFolder() {
        GenericFolder folder = null;
        // Looks up the backing package folder under the source folder and creates it if it is
        // absent. If creation throws, folder stays null and null is returned.
        folder = (GenericFolder)getSrcFolder().getItem(getBackingPackage('/'));
        if (folder == null) {
            FileObject srcFolder = getSrcFolder().getFileObject();
            FileObject backingFolder;
            try {
                backingFolder = srcFolder.createFolder(getBackingPackage('/'));
                folder = (GenericFolder)getSrcFolder().getItem(getBackingPackage('/'));
            } catch (Exception ex) {
            }
        }
        return folder;
    }

    /**
     * Returns a GenericFolder instance for the folder in the backing file package that
     * corresponds to the folder that contains the specified web document file.
     * If there is no corresponding folder in the backing file package, a new folder
     * with the appropriate name will be created.
     */
    public GenericFolder getBackingFolder(GenericItem page) {
        // The folder name is the backing package followed by the package path of the page's
        // parent, so page folders map one-to-one to bean packages. FileUtil.createFolder creates
        // every missing level of that relative path.
        GenericFolder srcFolder = getSrcFolder();
        if (srcFolder == null) return null;
        String backingPackageName = getBackingPackage('/', page);
        GenericFolder folder = (GenericFolder)srcFolder.getItem(backingPackageName);
        if(folder == null) {
            FileObject srcFO = srcFolder.getFileObject();
            try {
                FileUtil.createFolder(srcFO, backingPackageName);
                folder = (GenericFolder)srcFolder.getItem(backingPackageName);
            } catch (Exception ex) {
            }
        }
        return folder;
    }
    
    /**
     * Returns a GenericFolder instance for the folder in the backing file package that
     * corresponds to the folder that contains the specified external file.
     * If there is no corresponding folder in the backing file package, a new folder
     * with the appropriate name will be created.
     */
    public GenericFolder getBackingFolder(String uri) {
        GenericFolder srcFolder = getSrcFolder();
        if (srcFolder == null)
            return null;
        // Unlike the page variant, a newly created folder is also registered through
        // addProjectFolder under the source folder's relative path.
        String backingPackageName = getBackingPackage('/', uri);
        GenericFolder folder = (GenericFolder)srcFolder.getItem(backingPackageName);
        if(folder == null) {
            FileObject srcFO = srcFolder.getFileObject();
            try {
                FileUtil.createFolder(srcFO, backingPackageName);
                srcFolder.getProject().addProjectFolder(srcFolder.getRelativePath(), backingPackageName);
                folder = (GenericFolder)srcFolder.getItem(backingPackageName);
            } catch (Exception ex) {
            }
        }
        return folder;
    }
    
    /**
     * Returns a GenericFolder instance for the folder in the web file package that
     * contains the specified external file.
     * If there is no corresponding folder in the web file package, a new folder
     * with the appropriate name will be created.
     */
    public GenericFolder getPageFolder(String uri) {
        GenericFolder webFolder = getWebFolder();
        if (webFolder == null)
            return null;
        
        // Drops the first and last slash-separated segments of uri. For example,
        // "/docs/sub/Page.jsp" splits into "", "docs", "sub" and "Page.jsp", which yields the
        // folder name "docs/sub". A uri of fewer than three segments yields "".
        String[] uriElements = uri.split("/");
        String webPackageName = "";
        for(int i=1; i<(uriElements.length - 1);  i++){
            if (i > 1) webPackageName += "/";
            webPackageName += uriElements[i];
        }
        GenericFolder folder = (GenericFolder)webFolder.getItem(webPackageName);
        if (folder == null) {
            FileObject srcFO = webFolder.getFileObject();
            try {
                FileUtil.createFolder(srcFO, webPackageName);
                folder = (GenericFolder)webFolder.getItem(webPackageName);
            } catch (Exception ex) {
            }
        }
        return folder;
    }
    
    public void setBackingPackage(String pkg) {
        // The package is stored in slash form under the default package key, so "com.acme.web" is
        // stored as "com/acme/web".
        String dflt = new String(pkg);
        dflt = dflt.replace('.','/');

        setProperty(PROP_DEFAULT_PACKAGE, dflt);
    }
    
    public String getBackingPackage(char separator) {
        // When the key is unset, the default package from ProjectSettings is copied into the
        // project and persisted. Slashes are then replaced by the requested separator, so '.'
        // gives a Java package name.
        String dflt = getProperty(PROP_DEFAULT_PACKAGE);
        if (dflt == null) {
            ProjectSettings settings = ProjectSettings.getDefault();
            dflt = settings.getDefaultPackage();
            setProperty(PROP_DEFAULT_PACKAGE, dflt);
        }
        String newdflt = new String(dflt);
        newdflt = newdflt.replace('/', separator);
        return newdflt;
    }
    
    public String getBackingPackage(char separator, GenericItem item) {
        // Appends the package path of the item's parent when it is non-empty. Base "webapp" with
        // parent path "sub" gives "webapp/sub", or "webapp.sub" when '.' is the separator.
        String pkg = item.getParent().getPackagePath();
        String backingPackage = getBackingPackage('/');
        if (! pkg.equals(""))
            backingPackage += "/" + pkg;
        backingPackage = backingPackage.replace('/', separator);
        return backingPackage;
    }
    
    public String getBackingPackage(char separator, String path) {
        // Keeps everything up to and including the last slash. "sub/Page.jsp" gives "sub/", so the
        // result is "webapp/sub/". A path with no slash yields just the backing package.
        int lastSlash = path.lastIndexOf('/');
        String pkg = path.substring(0, lastSlash+1);
        String backingPackage = getBackingPackage('/');
        if (! pkg.equals(""))
            backingPackage += "/" + pkg;
        backingPackage = backingPackage.replace('/', separator);
        return backingPackage;
    }
    
    /**
     * Adds a file from a URL to this project. This method will add the file as resource
     * to this project and return the reference to it as a String for use in the page
     * (for a css file, for example).
     */
    public String addResource(GenericItem dir, URL url, boolean isCss) throws IOException {
        // Only CSS-related resources are copied; when isCss is false the URL string itself is
        // returned. A .css file is copied into the parent folder of dir, and any other file goes
        // to a "resources" subfolder that is created on demand. For example, logo.gif returns
        // "resources/logo.gif" and style.css returns "style.css".
        String linkRef = url.toString();
        String resourceDir = "resources";
        if (!isCss) return linkRef;
        File resourceFile = new File(url.getFile());
        String resourceName = resourceFile.getName();
        if (resourceName.endsWith(".css")) resourceDir = null;

        GenericFolder srcFolder = (GenericFolder) dir.getParent();
        DataObject dataObject = srcFolder.getDataObject();
        FileObject srcFO = dataObject.getPrimaryFile();
        FileObject destFO = srcFO;

        if (resourceDir != null) {
            destFO = srcFO.getFileObject(resourceDir);
            if (destFO == null)
                destFO = srcFO.createFolder(resourceDir);
        }

        if (resourceDir != null) 
            linkRef = resourceDir + "/" + resourceName;
        else
            linkRef = resourceName;

        FileObject resourceFO = null;
        resourceFO = destFO.getFileObject(resourceName);
        // When a file of that name already exists in the destination and is the very file the URL
        // points to, nothing is copied. Otherwise the user is asked whether to reuse it or pick a
        // new name.
        if (resourceFO != null) {
            File existingFile = FileUtil.toFile(resourceFO);
            try {
                URL existingURL = existingFile.toURI().toURL();
                if (existingURL.equals(url))
                    return linkRef;
            } catch (MalformedURLException e) {
                throw e;
            }

            AddResourceOverwriteDialog dialog = new AddResourceOverwriteDialog(existingFile);
            dialog.showDialog();
            File file = dialog.getFile();
            if (dialog == null)
                // It never should be the case that dialog == null.
                return null;
            // If the user chooses the target file, return;
            if (file.exists()) {
                return linkRef;
            }
            // Otherwise, reset the name of the new file and continue
            resourceName = file.getName();
            if (resourceDir != null)
                linkRef = resourceDir + "/" + resourceName;
            else
                linkRef = resourceName;
        }
        InputStream in = null;
        OutputStream out = null;
        BufferedInputStream inb = null;
        BufferedOutputStream outb = null;
        FileLock lock = null;
        // The copy runs byte by byte through buffered streams while a FileLock is held on the new
        // file. The finally block releases the lock and closes both streams, ignoring any errors
        // from closing, while an IOException from the copy is rethrown.
        try {
            in = url.openStream();
            FileObject fo = destFO.createData(resourceName);
            lock = fo.lock();
            out = fo.getOutputStream(lock);
            inb = new BufferedInputStream(in);
            outb = new BufferedOutputStream(out);
            int data = 0;
            while ((data = inb.read()) != -1)
                outb.write(data);
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (lock != null)
                    lock.releaseLock();
                if (inb != null)
                    inb.close();
                if (outb != null)
                    outb.close();
            } catch (Exception e){}
        }
        ProjectUtil.println("returning linkRef: " + linkRef);
        return linkRef;
    }
    
    /**
     * Dispatches on the old name: .jsp and .jspf go to renameJSPItem, .java goes to
     * renameJavaItem, and folders go to renameFolderItem. Anything else uses the base rename. The
     * item lookup is used only for the folder test.
     */
    public boolean renameProjectItem(String path, String oldName, String newName) {
        boolean renamed = false;
        GenericItem item = null;
        item = (GenericItem) getItem(path + "/" + oldName);
        if(oldName.endsWith(".jsp")) {
            renamed = renameJSPItem(path, oldName, newName);
        } else if(oldName.endsWith(".jspf")) {
            renamed = renameJSPItem(path, oldName, newName);
        } else if (oldName.endsWith(".java")) {
            renamed = renameJavaItem(path, oldName, newName);
        } else if (item.isFolder()){
            renamed = renameFolderItem(path, oldName, newName);
        } else {
            renamed = super.renameProjectItem(path, oldName, newName);
        }
        return renamed;
    }
    
    public boolean renameJavaItem(String path, String oldName, String newName) {
        // The page is found before the rename, because getPageForBean derives the page name from
        // the bean's current name.
        GenericItem relatedPage = (GenericItem) getItem(path + "/" + oldName);
        relatedPage = getPageForBean(relatedPage);
        boolean renamed = super.renameProjectItem(path, oldName, newName);
        
        if(renamed && relatedPage != null) {
            // DataObject.rename takes a name without an extension, so "Home.java" becomes "Home"
            // and the page keeps its own .jsp or .jspf extension.
            newName = newName.replaceAll(".java$","");
            DataObject dataObject = ((GenericItem)relatedPage).getDataObject();
            try {
                dataObject.rename(newName);
                renamed = true;
            } catch (Exception ex) {
                return false;
            }
        }
        return renamed;
    }            
    
    /**
     * When the renamed folder is the backing root or lies inside it, the default package is
     * rebuilt. Each package segment is looked up as a child of the backing root's parent, and the
     * one that is the renamed folder is replaced. With package "com/acme/web", renaming "web" to
     * "pages" gives "com/acme/pages". A deeper subfolder matches no segment and leaves the package
     * unchanged.
     */
    public boolean renameFolderItem(String path, String oldName, String newName) {
        String packageName = null;
        GenericItem oldItem = (GenericItem) getItem(path + "/" + oldName);
        GenericFolder backingRoot = getBackingFolder();
        String backingRootName = backingRoot.getAbsolutePath();
        if (oldItem == backingRoot || oldItem.isUnder(backingRoot)) {
            GenericFolder oldSuperRoot = (GenericFolder) backingRoot.getParent();
            String path2Item = getBackingPackage('/');
            String [] pathSegments = path2Item.split("/");
            for(int i=0; i<pathSegments.length; i++) {
                GenericItem segment = (GenericItem) oldSuperRoot.getItem(pathSegments[i]);
                if(segment == oldItem) {
                    pathSegments[i] = newName;
                    break;
                }
            }
            packageName = "";
            for(int i=0; i < pathSegments.length; i++) {
                if(i == (pathSegments.length - 1)) {
                    packageName += pathSegments[i];
                } else {
                    packageName += pathSegments[i] + "/";
                }
            }
        }
 
        // The property is set after the folder rename, so the following getBackingFolder()
        // resolves the new location. If the backing root's absolute path has changed, the old URL
        // is swapped for the new one in the project class loader.
        boolean renamed = super.renameProjectItem(path, oldName, newName);
        if (packageName != null)
            setProperty(PROP_DEFAULT_PACKAGE, packageName);
        String newBackingRootName = getBackingFolder().getAbsolutePath();
        if (! backingRootName.equals(newBackingRootName)) {
            try {
                getProjectClassLoader().removeURL(new File(backingRootName).toURL());
                getProjectClassLoader().appendURL(new File(newBackingRootName).toURL());
            } catch (Exception e) {
                ErrorManager.getDefault().notify(ErrorManager.ERROR, e);
            }
        }
        return renamed;
    }
    
    public boolean renameJSPItem(String path, String oldName, String newName) {
        
        boolean result = false;
        GenericItem relatedPage = (GenericItem) getItem(path + "/" + oldName);
        GenericItem relatedBean = getBackingFile(relatedPage);
        // Looked up before renaming, while the stored start page path still names the old file.
        GenericItem startPage = getWebFolder().getItem(getStartPage());
        
        // The backing bean is renamed first. If that throws, false is returned and the page itself
        // is not renamed.
        if(relatedBean != null) {
            String strippedNewName = null;
            if(newName.endsWith(".jspf")) {
                strippedNewName = newName.replaceAll(".jspf$","");
            } else {
                strippedNewName = newName.replaceAll(".jsp$","");
            }
            DataObject dataObject = ((GenericItem)relatedBean).getDataObject();
            try {
                dataObject.rename(strippedNewName);
                result = true;
            } catch (Exception ex) {
                result = false;
                return result;
            }
        }
        result = super.renameProjectItem(path, oldName, newName);
        // When the renamed page was the start page, the start page is recomputed as the page's
        // path relative to the web folder and saved.
        if (relatedPage == startPage) {
            String absoluteWebRoot = getWebFolder().getAbsolutePath();
            String absoluteStartPath = relatedPage.getAbsolutePath();
            String newStartPage = ProjectUtil.deriveRelativePath(absoluteWebRoot, absoluteStartPath);
            setStartPage(newStartPage);
        }
        return result;
    }
    
    public GenericItem addProjectItem(String parentPath, String childName) {
        GenericItem item = super.addProjectItem(parentPath, childName);
        String startPage = getStartPage();
        // Only while no start page is set (an empty string), the first added file whose extension
        // starts with "jsp" (such as jsp or jspf) or equals "html" becomes the start page.
        if (startPage.length() == 0) {
            String childExt = FileUtil.getExtension(childName);
            if (childExt.startsWith("jsp") || childExt.equals("html")) {
                String webFolderPath = getWebFolder().getAbsolutePath();
                String itemPath = item.getAbsolutePath();
                startPage = ProjectUtil.deriveRelativePath(webFolderPath, itemPath);
                setStartPage(startPage);
            }
        }
        return item;
    }
    
    public boolean removeProjectItem(String path, String name) {
        
        GenericItem fileToDelete = (GenericItem) getItem(path + "/" + name); 
        // An unknown item returns false. Otherwise the dispatch order matches renameProjectItem:
        // pages, then Java files, then folders, then everything else.
        if (fileToDelete == null) {
            return false;
        } else if (name.endsWith(".jsp") || name.endsWith(".jspf")) {
            return removeJSPItem(path, name);
        } else if (name.endsWith(".java")) {
            return removeJavaItem(path, name);
        } else if (fileToDelete.isFolder()) {
            return removeFolderItem(path, name);
        } else {
            return super.removeProjectItem(path, name);
        }
    }
    
    public boolean removeFolderItem(String path, String name) {
        return super.removeProjectItem(path,name);
    }
    
    public boolean removeJSPItem(String path, String name) {
        
        DataObject dataObject = null;
        GenericItem itemToDelete;
        if (path.length() > 0)
            itemToDelete = (GenericItem) getItem(path + "/" + name);
        else
            itemToDelete = (GenericItem) getItem(name);
        
        String packageName = itemToDelete.getPackagePath();
        GenericItem startPage = getWebFolder().getItem(getStartPage());
        GenericItem relatedBean = getBackingFile(itemToDelete);
        
        dataObject = (itemToDelete == null) ? null : itemToDelete.getDataObject();
        String resPath = dataObject.getPrimaryFile().getPath();
        
        ProjectUtil.println("removeJSPItem path : " + path + "/" + name);
        ProjectUtil.println("removeJSPItem DO   : " + dataObject);
        ProjectUtil.println("removeJSPItem FO   : " + dataObject.getPrimaryFile().getPath());
        ProjectUtil.println("removeJSPItem packagePath   : " + packageName);
        ProjectUtil.println("removeJSPItem resourcePath  : " + resPath);
        
        // cnp is true when the item's package path differs from the path of its primary file.
        boolean cnp = !packageName.equals(resPath);
        
        // The backing bean is deleted before the page only when cnp is false and no move is in
        // progress. If deleting the bean throws, false is returned and the page is kept.
        if (relatedBean != null && cnp == false && fileMoveInProgress == false) {
            String strippedName;
            if(name.endsWith(".jspf"))
                strippedName = name.replaceAll(".jspf$","");
            else
                strippedName = name.replaceAll(".jsp$","");
            dataObject = relatedBean.getDataObject();

            try {
                dataObject.delete();
            } catch (Exception ex) {
                return false;
            }
        }
        boolean deleted = super.removeProjectItem(path, name);
        // Deleting the start page clears it and then offers a replacement. A single remaining page
        // is chosen automatically, while several open a modal selector. Cancelling the selector
        // shows a warning, and with no pages left the start page stays empty.
        if (itemToDelete == startPage) {
            setStartPage("");
            getWebFolder().getContents();
            StartPageSelectorDialog startPageSelector = new StartPageSelectorDialog(getWebFolder().getAbsolutePath());
            ArrayList pageArray = startPageSelector.getPageList();
            if(!pageArray.isEmpty()) {
                if (pageArray.size() == 1) {
                    setStartPage((String)pageArray.get(0));
            } else {
                startPageSelector.setSelectedPage(null);
                startPageSelector.setMessage(NbBundle.getMessage(WebAppProject.class, "MSG_StartPageDeletedPleaseReset"));
                        DialogDescriptor startPageDialog = new DialogDescriptor(startPageSelector,
                                NbBundle.getMessage(WebAppProject.class, "LBL_SelectStartPage"), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, null);
                        DialogDisplayer.getDefault().createDialog(startPageDialog).show();
                        if (startPageDialog.getValue() == DialogDescriptor.OK_OPTION)
                            setStartPage(startPageSelector.getSelectedPage());
                        else {
                            String message = NbBundle.getMessage(WebAppProject.class, "MSG_StartPageDeletedWarning");
                            NotifyDescriptor.Message stpgDeletedDialog = new NotifyDescriptor.Message(message, NotifyDescriptor.WARNING_MESSAGE);
                            DialogDisplayer.getDefault().notify(stpgDeletedDialog);
                        }
                    }
            }
        }
        return deleted;
    }
    
    public boolean removeJavaItem(String path, String name) {
        GenericItem itemToDelete;
        DataObject dataObject = null;
        if(path.length() > 0)
            itemToDelete = (GenericItem) getItem(path + "/" + name);
        else
            itemToDelete = (GenericItem) getItem(name);

        String packageName = itemToDelete.getPackagePath();
        
        // The page is found while the bean item still exists, since getPageForBean needs the
        // bean's name and location.
        GenericItem relatedPage = getPageForBean(itemToDelete);
        
        boolean deleted = false;
        
        dataObject = (itemToDelete == null) ? null : itemToDelete.getDataObject();
        String resPath = dataObject.getPrimaryFile().getPath();
        
        ProjectUtil.println("removeJavaItem path : " + path + "/" + name);
        ProjectUtil.println("removeJavaItem DO   : " + dataObject);
        ProjectUtil.println("removeJavaItem FO   : " + dataObject.getPrimaryFile().getPath());
        ProjectUtil.println("removeJavaItem packagePath   : " + packageName);
        ProjectUtil.println("removeJavaItem resourcePath  : " + resPath);
        ProjectUtil.println("removeJavaItem potential page Path  : " + getPageFolder(resPath));

        boolean cnp = !packageName.equals(resPath);
        
        deleted = super.removeProjectItem(path,name);
        
        // The related page is handled only after the bean is actually deleted and when no move is
        // already running. When cnp is true the page is moved, and otherwise it is deleted.
        if(deleted && relatedPage != null && fileMoveInProgress == false) {
            if (cnp == true) {
                ProjectUtil.println("################### cutNPaste hack #####################");
                dataObject = ((GenericItem)relatedPage).getDataObject();
                if (dataObject != null) {
                    FileObject beanFO = dataObject.getPrimaryFile();
                    ProjectFileSystem.getInstance().findProjectItem(dataObject);
                    
                    // The target web folder is derived from the bean's primary file path by
                    // getPageFolder. The folder is created if it is missing.
                    GenericFolder webPkg = getPageFolder(resPath);
                    FileObject webPkgFO = webPkg.getFileObject();
                    
                    if(beanFO != null && webPkgFO != null) {
                        // pick a name not yet taken in the target folder
                        String freeName = FileUtil.findFreeFileName(webPkgFO, beanFO.getName(), beanFO.getExt());
                        try {
                            // The flag is set during the move and cleared on both success and
                            // IOException. A failed move is only reported at INFORMATIONAL level,
                            // and deleted stays true.
                            fileMoveInProgress = true;
                            FileUtil.moveFile(beanFO, webPkgFO, freeName);
                            fileMoveInProgress = false;
                        } catch (IOException ioex) {
                            fileMoveInProgress = false;
                            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ioex);
                        }
                    }
                }
            } else {
                String beanName = name.replaceAll(".java$","");
                dataObject = relatedPage.getDataObject();
                
                try {
                    // The flag stays set while the page is deleted, so any removeJSPItem call made
                    // meanwhile skips the backing bean. The finally block clears it even when the
                    // method returns false.
                    fileMoveInProgress = true;
                    dataObject.delete();
                } catch (Exception ex) {
                    deleted = false;
                    return deleted;
                } finally {
                    fileMoveInProgress = false;
                }
            }
        }
        return deleted;
    }
    
    /**
     * Returns a GenericFolder instance for the config directory. This will be <source-root>/web/WEB-INF.
     */
    public GenericFolder getConfigFolder() {
        GenericFolder configFolder = null;
        // The config folder is web/WEB-INF under the source root, which is also where
        // getNavigationFile looks.
        configFolder = (GenericFolder)getItem(getSourceRoot() + "/" + "web/WEB-INF");
        return configFolder;
    }
    
    public static boolean isWebPage(DataObject dataObject) {
        // A data object counts as a web page only when its primary file's MIME type is exactly one
        // of formMimeTypes.
        String mimeType = dataObject.getPrimaryFile().getMIMEType();
        
        for (int i = 0; i < formMimeTypes.length; i++) {
            if (formMimeTypes[i].equals(mimeType))
                return true;
        }
        return false;
    }
    
    /**
     * Adds any libraries in the web context <code>WEB-INF/lib</code> folder
     * to the project classpath.
     */
    public void validate() {
        // Base validation runs first. Each .jar item listed directly under web/WEB-INF/lib is then
        // added to the classpath as a PackageRoot built from its relative path; other files are
        // ignored, and a missing listing ends the method.
        super.validate();
        Collection children = getWebFolder().getContents("WEB-INF/lib");
        if (children == null) return;
        for (Iterator i=children.iterator(); i.hasNext(); ) {
            GenericItem child = (GenericItem)i.next();
            String name = child.getName();
            if (name.endsWith(".jar")) {
                PackageRoot root = new PackageRoot(child.getRelativePath());
                root.addToClassPath(this);
            }
        }
    }

    /**
     * Called from the constructor after the BuildPerformer cookie is added, so each element is
     * created with a fully constructed base project.
     */
    public void openProjectElements()
    {
        addElement(new com.sun.rave.project.WebFormsElement(this));
        addElement(new com.sun.rave.project.NavigationElement(this));
        addElement(new com.sun.rave.project.JavaSourcesElement(this));
        addElement(new com.sun.rave.project.ReferencesElement(this));
    }

}
