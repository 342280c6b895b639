/*
 * Wraps the faces config file managed-beans.xml as a model of managed bean entries that callers
 * can list, look up, add, rename, repackage and remove. Lookups call sync() before reading the
 * parsed unit, and the edit methods reach the unit through those lookups. The nested Factory
 * builds the model only for that file name.
 */
package com.sun.rave.insync.models;

import com.sun.rave.insync.Model;
import com.sun.rave.insync.ModelSet;
import com.sun.rave.insync.faces.config.ManagedBean;

import org.openide.filesystems.FileObject;
import org.openide.util.Trace;

public class ManagedBeansModel extends ConfigModel {

    public ManagedBeansModel (FacesModelSet owner, FileObject file) {
        super(owner, file);
        assert Trace.trace("insync.faces.model", "MBM.ManagedBeansModel file:" + file); // NOI18N
    }

    public ManagedBean[] getManagedBeans() {
        sync();
        return unit.getManagedBeans();
    }

    public ManagedBean getManagedBean(String name) {
        sync();
        ManagedBean[] mbs = unit.getManagedBeans();
        for (int i = 0; i < mbs.length; i++) {
            // The match is exact and case-sensitive, and the first bean with the name is returned.
            if (mbs[i].getName().equals(name))
                return mbs[i];
        }
        return null;
    }

    public ManagedBean ensureManagedBean(String name, String classname, ManagedBean.Scope scope) {
        ManagedBean mb = getManagedBean(name);
        if (mb == null) {
            // This sync-free step relies on the sync() already done by getManagedBean.
            mb = unit.addManagedBean();
            mb.setClazz(classname);
            mb.setName(name);
            mb.setScope(scope);
            assert Trace.trace("insync.faces.model", "MBM.ensureManagedBean added:" + mb); // NOI18N
        }
        return mb;
    }

    public void renameManagedBean(String oldName, String newName) {
        ManagedBean mb = getManagedBean(oldName);
        if (mb == null)
            return;
        mb.setName(newName);
        String clazz = mb.getClazz();
        // For example, "a.b.Page1" renamed to "Page2" gives "a.b.Page2". With no dot, lastIndexOf
        // returns -1, so the whole class becomes newName.
        int dot = clazz.lastIndexOf('.');
        // keep the package prefix, replace the simple class name
        String newClazz = clazz.substring(0, dot + 1) + newName;
        mb.setClazz(newClazz);
    }

    public void repackageManagedBean(String oldName, String newName, String oldPkg, String newPkg) {
        ManagedBean mb = getManagedBean(oldName);
        if (mb == null)
            return;
        mb.setName(newName);
        String clazz = mb.getClazz();
        // replaceFirst reads oldPkg as a regular expression, and only its first match in the class
        // name is replaced.
        clazz = clazz.replaceFirst(oldPkg, newPkg);
        mb.setClazz(clazz);
    }

    public void removeManagedBean(ManagedBean bean) {
        unit.removeManagedBean(bean);
    }

    public static class Factory implements Model.Factory {
        public Model newInstance(ModelSet set, FileObject file) {
            String nameext = file.getNameExt();
            // Any other file name yields null.
            if (nameext.equals("managed-beans.xml"))  // NOI18N
                return new ManagedBeansModel((FacesModelSet) set, file);
            else
                return null;
        }
    }
}
