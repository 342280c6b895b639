package com.sun.rave.insync.models;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveBeanInfo;
import com.sun.beans2.live.LiveProperty;
import com.sun.beans2.live.markup.MarkupLiveBean;
import com.sun.rave.insync.Model;
import com.sun.rave.insync.ModelSet;
import com.sun.rave.insync.ResultHandler;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.faces.FacesPageUnit;
import com.sun.rave.insync.faces.config.ManagedBean;
import com.sun.rave.insync.live.LiveUnit;
import com.sun.rave.insync.markup.MarkupUnit;
import com.sun.rave.insync.markup.XhtmlDocument;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.WebAppProject;

import java.io.File;

import org.openide.ErrorManager;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.NbBundle;
import org.openide.util.Trace;
import org.w3c.dom.Element;

/**
 * The model of a page of a web application: its markup (the JSP), its page bean (the backing Java
 * class, a managed bean named as the page) and the live beans over both. An edit is made between
 * writeLock and writeUnlock: the first lock reads what changed on disk, the last writes both files
 * back.
 */
public class FacesModel extends Model {

    /** Makes the model of each page (.jsp, .jspf) under the project's web folder. */
    public static class Factory implements Model.Factory {
        public Model newInstance(ModelSet set, FileObject fobj) {
            String ext = fobj.getExt();
            File f = FileUtil.toFile(fobj);
            WebAppProject project = set.getProject();
            // Only pages (.jsp, .jspf) with a file on disk in a project with a web folder get a
            // model; anything else gets none.
            if (!(ext.equals("jsp") || ext.equals("jspf")) || f == null || project.getWebFolder() == null) { // NOI18N
                return null;
            }
            // The separator keeps a sibling folder sharing the prefix out: with web folder /p/web,
            // /p/web2/a.jsp doesn't match.
            String web = new File(project.getWebFolder().getAbsolutePath()).getPath() + File.separator;
            return f.getPath().startsWith(web) ? new FacesModel((FacesModelSet) set, fobj) : null;
        }
    }

    private final MarkupUnit markupUnit;

    private final FacesPageUnit facesUnit;

    private final LiveUnit liveUnit;

    private final WriteLock lock = new WriteLock(this);

    /** Whether the page's bean has been looked for among the managed beans. */
    private boolean managed;

    protected FacesModel(FacesModelSet owner, FileObject file) {
        super(owner, file);
        markupUnit = new MarkupUnit(file);
        facesUnit = new FacesPageUnit(this, markupUnit);
        liveUnit = new LiveUnit(this, facesUnit);
        assert Trace.trace("insync.faces.model", "FM.FacesModel file:" + file); // NOI18N
    }

    public FacesModelSet getFacesModelSet() {
        return (FacesModelSet) owner;
    }

    public MarkupUnit getMarkupUnit() {
        return markupUnit;
    }

    public FacesPageUnit getFacesUnit() {
        return facesUnit;
    }

    public LiveUnit getLiveUnit() {
        return liveUnit;
    }

    /** The page bean's name: the page's, which names its backing class and its managed bean. */
    public String getBeanName() {
        return file.getName();
    }

    /** The page's folder under the web folder ("" for the web folder itself). */
    private String getPageFolderPath() {
        String web = new File(getProject().getWebFolder().getAbsolutePath()).getPath();
        String dir = FileUtil.toFile(file).getParent();
        // The + 1 skips the separator after the web folder: web /p/web and page
        // /p/web/admin/users/a.jsp give "admin/users".
        return dir.length() > web.length() ? dir.substring(web.length() + 1).replace(File.separatorChar, '/') : ""; // NOI18N
    }

    /** The page bean's package: the project's backing package, and the page's folder in it. */
    public String getBeanPackage() {
        String folder = getPageFolderPath();
        // With backing package "com/x" and folder "admin" this gives "com.x.admin"; a page in the
        // web folder itself gets "com.x".
        return (getProject().getBackingPackage('/') + (folder.length() > 0 ? "/" + folder : "")).replace('/', '.'); // NOI18N
    }

    /** The folder of the page bean's source. */
    private File getBackingDir() {
        return new File(getProject().getSrcFolder().getAbsolutePath(), getBeanPackage().replace('.', File.separatorChar));
    }

    /** The backing Java file, null if it doesn't exist (yet). */
    public FileObject getJavaFile() {
        File java = new File(getBackingDir(), getBeanName() + ".java"); // NOI18N
        // Null when the project's source folder has no item at that path.
        GenericItem bean = getProject().getSrcFolder().findByAbsolutePath(java.getPath());
        return bean == null ? null : bean.getFileObject();
    }

    /** Whether the page or its bean can't be read, so the model can't be edited. */
    public boolean isBusted() {
        return markupUnit.isBusted() || facesUnit.isBusted();
    }

    public boolean isWriteLocked() {
        return lock.isLocked();
    }

    /**
     * Reads the page and its bean again where they changed on disk; the live beans then stand for
     * what was read. The first sync also makes the page bean a managed bean.
     */
    public void sync() {
        // Returns while an edit is open, so a read from disk can't replace its unwritten changes.
        if (lock.isLocked() || file == null) {
            return;
        }
        // The DOM is taken before the sync: the sync puts a new one in place only when it rereads,
        // so the same object means no change.
        XhtmlDocument dom = markupUnit.getSourceDom();
        markupUnit.sync();
        boolean changed = markupUnit.getSourceDom() != dom;
        // The |= runs the bean's sync even when the markup already changed.
        changed |= facesUnit.sync();
        if (changed) {
            liveUnit.contextChanged();
        }
        // Once per model only, since ensureManagedBean sets the flag.
        if (!managed) {
            ensureManagedBean();
        }
    }

    public void flush() {
        if (file == null) {
            return;
        }
        markupUnit.flush();
        facesUnit.flush();
    }

    /**
     * Starts an edit named by the description and returns it; locks nest, the first reads what
     * changed on disk.
     */
    public UndoEvent writeLock(String description) {
        // Must come before the lock, since sync does nothing once the model is locked.
        sync(); // finds the bean's file first
        return lock.lock(description, new FileObject[] {file, facesUnit.getJavaFile()});
    }

    /**
     * Ends an edit; the last unlock writes the page and its bean, and what they changed becomes
     * one undoable event.
     */
    public void writeUnlock(UndoEvent ev) {
        lock.unlock();
    }

    /** Runs the bean class's creation hook on a bean just created, as a palette drop does (an edit of the page). */
    public void annotateCreate(LiveBean bean) {
        LiveBeanInfo lbi = bean.getLiveBeanInfo();
        if (lbi != null) {
            UndoEvent ev = writeLock(NbBundle.getMessage(FacesModel.class, "AnnotateCreate", bean.getInstanceName())); // NOI18N
            try {
                // The hook's result is handled inside the lock, so its changes join the same
                // undoable event.
                ResultHandler.handleResult(lbi.beanCreated(bean), this);
            } finally {
                writeUnlock(ev);
            }
        }
    }

    /**
     * Opens the page bean's handler of a command bean's action in the editor. A bean whose action
     * is an outcome ("page2") or none is made dynamic first: its action is bound to a new method
     * of the page bean, bean name + "_action", that gives that outcome.
     */
    public void openDefaultHandler(LiveBean bean) {
        LiveProperty action = bean.getProperty("action"); // NOI18N
        Element e = bean instanceof MarkupLiveBean ? ((MarkupLiveBean) bean).getElement() : null;
        if (action != null && e != null) {
            String outcome = e.getAttribute("action"); // NOI18N
            // A "#{...}" attribute is already bound to a method; anything else, including "" for a
            // missing attribute, is an outcome.
            if (!(outcome.startsWith("#{") && outcome.endsWith("}"))) { // NOI18N
                String handler = bean.getInstanceName() + "_action"; // NOI18N
                UndoEvent ev = writeLock(NbBundle.getMessage(FacesModel.class, "MakeDynamic", bean.getInstanceName())); // NOI18N
                try {
                    // Backslashes are escaped before quotes, or the backslash put before a quote
                    // would be doubled: a"b becomes "a\"b". An empty outcome gives null.
                    facesUnit.addActionMethod(handler, outcome.length() > 0
                            ? "\"" + outcome.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : "null"); // NOI18N
                    // Binds the action to the new method, e.g. "#{page1.button1_action}".
                    action.setValue("#{" + getBeanName() + "." + handler + "}"); // NOI18N
                } finally {
                    writeUnlock(ev);
                }
            }
        }
        // Reached too when the action was already bound or the bean has no element.
        try {
            OpenCookie oc = (OpenCookie) DataObject.find(facesUnit.getJavaFile()).getCookie(OpenCookie.class);
            if (oc != null) {
                oc.open();
            }
        } catch (DataObjectNotFoundException | IllegalArgumentException ex) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
        }
    }

    /** Makes the page bean a managed bean (of request scope) if it isn't one. */
    void ensureManagedBean() {
        // Set before the look, so it happens once even when there is no managed beans model.
        managed = true;
        ManagedBeansModel mbm = getFacesModelSet().getManagedBeansModel();
        if (mbm != null && mbm.getManagedBean(getBeanName()) == null) {
            UndoEvent ev = mbm.writeLock(null);
            try {
                String pkg = getBeanPackage();
                // The class is the bean's package plus its name, e.g. "com.x.Page1", or the bare
                // name in the default package.
                mbm.ensureManagedBean(getBeanName(), (pkg.length() > 0 ? pkg + "." : "") + getBeanName(), // NOI18N
                        ManagedBean.Scope.REQUEST);
            } finally {
                mbm.writeUnlock(ev);
            }
        }
    }

    /** The page is gone: so is its managed bean. */
    void removeManagedBean() {
        ManagedBeansModel mbm = getFacesModelSet().getManagedBeansModel();
        ManagedBean mb = mbm == null ? null : mbm.getManagedBean(getBeanName());
        if (mb != null) {
            UndoEvent ev = mbm.writeLock(null);
            try {
                mbm.removeManagedBean(mb);
            } finally {
                mbm.writeUnlock(ev);
            }
        }
    }

    /**
     * A file of the project was renamed. When it is the page or its bean, the bean's name follows
     * in the other one and among the managed beans, and the page's views are told.
     */
    public void fileRenamed(String oldBaseName, String newBaseName, String extension, FileObject fobj) {
        ManagedBeansModel mbm = getFacesModelSet().getManagedBeansModel();
        if (fobj == file) {
            // The page is reread before its bean is renamed.
            markupUnit.sync();
            facesUnit.renameBean(oldBaseName, newBaseName);
            if (mbm != null) {
                mbm.renameManagedBean(oldBaseName, newBaseName);
            }
            liveUnit.contextChanged();
        } else if (extension.equals("java") && isBackingFile(fobj, oldBaseName, newBaseName)) { // NOI18N
            facesUnit.renameClass(fobj, oldBaseName);
        }
    }

    /**
     * The project's backing package changed: the page bean's package follows in its source and
     * among the managed beans.
     */
    void packageChanged() {
        ManagedBeansModel mbm = getFacesModelSet().getManagedBeansModel();
        ManagedBean mb = mbm == null ? null : mbm.getManagedBean(getBeanName());
        String pkg = getBeanPackage();
        String clazz = mb == null ? "" : mb.getClazz(); // NOI18N
        // The old package comes from the managed bean's class: "com.x.admin.Page1" gives
        // "com.x.admin". No managed bean, or a class without a package, leaves it "".
        String oldPkg = clazz.lastIndexOf('.') < 0 ? "" : clazz.substring(0, clazz.lastIndexOf('.')); // NOI18N
        if (oldPkg.length() > 0 && !oldPkg.equals(pkg)) {
            // mbm is non-null here, since a non-empty oldPkg needs a managed bean found through
            // it.
            UndoEvent ev = mbm.writeLock(null);
            try {
                mbm.repackageManagedBean(getBeanName(), getBeanName(), oldPkg, pkg);
            } finally {
                mbm.writeUnlock(ev);
            }
        }
        // The source follows even when the managed bean was left alone, and is written at once.
        facesUnit.repackage(pkg);
        facesUnit.flush();
    }

    /** Whether a renamed Java file is the page's bean: named as the page, in its bean folder. */
    private boolean isBackingFile(FileObject fobj, String oldBaseName, String newBaseName) {
        File dir = FileUtil.toFile(fobj.getParent());
        return (oldBaseName.equals(getBeanName()) || newBaseName.equals(getBeanName())) && getBackingDir().equals(dir);
    }

    public void destroy() {
        // The live beans go first, while the model is still whole.
        liveUnit.destroy();
        super.destroy();
    }
}
