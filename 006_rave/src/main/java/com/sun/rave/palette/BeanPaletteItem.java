/*
 * Describes a palette entry for a JavaBean whose fully qualified class name is the item's name.
 * addToRegistry loads the class's BeanInfo and fills any empty display name, tooltip, icon and
 * help id from it before registering the item. For user-defined items, getBeanClassName first
 * copies the component jar, plus an optional "-dt" design-time jar, from the user's
 * components/jars directory into the project and adds library references for them. removeJar finds
 * the jar holding a class, deletes it and removes its project classpath entry.
 */
package com.sun.rave.palette;

import com.sun.rave.project.model.LibraryReference;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.Reference;
import com.sun.rave.project.model.SymbolicPath;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.toolbox.util.Util;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;

public class BeanPaletteItem extends PaletteItem {

    /** The properties to apply when the bean is created */
    protected String createProperties;

    /**
     * The superclass constructor installs the default icon, so passing a null imgIcon here clears
     * it; addToRegistry restores the default if the icon is still null then.
     */
    protected BeanPaletteItem(String name, String displayName, ImageIcon imgIcon) {
        super(name, displayName);
        setIcon(imgIcon);
    }

    public BeanPaletteItem(String name, String displayName, String tooltip, String helpId, String propertiesHelpId) {
        super(name, displayName);
        setTooltip(tooltip);
        setHelpId(helpId);
        // An empty propertiesHelpId falls back to helpId, so the properties help points at the
        // item's general help.
        setPropertiesHelpId(propertiesHelpId.length()>0?propertiesHelpId:helpId);
    }

    
    // Load the bean information for a given class name through the custom component class loader.
    static BeanInfo loadBeanInfo(String beanClass) {
        // Returns null on any failure, such as a missing class or a failed introspection, so
        // callers must check for null. Loading with initialize set to true runs the class's static
        // initializers.
        BeanInfo info = null;
        try {
            info = Introspector.getBeanInfo(
                Class.forName(beanClass, true,
                    (new CustomComponentClassLoader(BeanPaletteItem.class.getClassLoader())).getInstance()),
                    Introspector.USE_ALL_BEANINFO);
        } catch (Exception ex) {
            // Doesn't matter why we can't load the bean information
        }
        return info;
    }

    /**
     * Fields already set by the caller win over the BeanInfo, except the icon and help id, which
     * the BeanInfo overrides when it supplies them. The item is registered at the end in every
     * branch.
     */
    public void addToRegistry() {
        String beanClass = getName();
        BeanInfo info = loadBeanInfo(beanClass);
        BeanDescriptor descriptor = null;
        if (info != null)
            descriptor = info.getBeanDescriptor();
        if (descriptor != null) {
            if ((getDisplayName() == null) || (getDisplayName().length() == 0)) {
                if (descriptor.getDisplayName() != null)
                    setDisplayName(descriptor.getDisplayName());
            }

            if ((getTooltip() == null) || (getTooltip().length() == 0)) {
                if (descriptor.getShortDescription() != null)
                    setTooltip(descriptor.getShortDescription());
            }

            // Only the 16x16 color icon is requested, and if the BeanInfo has none, the current
            // icon is kept.
            Image iconImage = info.getIcon(BeanInfo.ICON_COLOR_16x16);
            if (iconImage != null)
                setIcon(new ImageIcon(iconImage));

            // A "helpKey" descriptor attribute replaces the help id given to the constructor, and
            // its value is cast to String.
            for (Enumeration en = descriptor.attributeNames(); en.hasMoreElements();) {
                String attribName = (String) en.nextElement();
                if (attribName.equals("helpKey")) {
                    setHelpId((String) descriptor.getValue(attribName));
                }
            }
        }
        else if (beanClass != null) {
            // Unlike the descriptor branch, only null fields are filled here, not empty ones. For
            // example, "com.acme.Foo" has its last dot at index 8, giving "Foo". A name with no
            // dot, where i is -1, or with a leading dot only, where i is 0, is used whole.
            if ((getDisplayName() == null) || (getTooltip() == null)) {
                int i = beanClass.lastIndexOf('.');
                String name = (i > 0) ? beanClass.substring(i + 1, beanClass.length()) : beanClass;
                if (getDisplayName() == null)
                    setDisplayName(name);
                if (getTooltip() == null)
                    setTooltip(name);
            }
        }
        else {
            // Reached only when there is neither a descriptor nor a class name, so the item gets
            // localized placeholder labels.
            setName(NbBundle.getMessage(BeanPaletteItem.class, "UNKNOWN"));
            setDisplayName(NbBundle.getMessage(BeanPaletteItem.class, "UNKNOWN_BEAN"));
            setTooltip(NbBundle.getMessage(BeanPaletteItem.class, "UNKNOWN_BEAN"));
        }
        // fall back to the default icon
        if (getIcon() == null)
           setIcon(getDefaultIcon());
        

        PaletteRegistry.getInstance().addPaletteItem(this);
    }

    /**
     * Set the properties to apply when the bean is created
     * @param createProperties the create properties
     */
    public void setCreateProperties(String createProperties) {
        this.createProperties = createProperties;
    }

    /**
     * Return the properties to apply when the bean is created
     * @return the create properties
     */
    public String getCreateProperties() {
        return createProperties;
    }

    /**
     * The project is updated as a side effect before the class name is returned, so the class can
     * be resolved from the current project.
     */
    public String getBeanClassName() {
        if (isUserDefined()) {
            File jarDir = new File(System.getProperty("netbeans.user") + "/components/jars");
            File jarFile = new File(jarDir, getJarName());
            addJarToProject(jarFile, true);
            // dtJar - check if it exists and add it to project as design-time only
            String jarName = getJarName();
            // For example, "widgets.jar" yields the root "widgets" and extension "jar", giving
            // "widgets-dt.jar". The extension is lower-cased but the root is not.
            int lastDotIndex = jarName.lastIndexOf('.');
            String extension = jarName.substring(lastDotIndex+1).toLowerCase();
            String jarNameRoot = jarName.substring(0,lastDotIndex);
            String designtimeJar = jarNameRoot + "-dt" + "."+ extension;
            File dtJarFile = new File(jarDir, designtimeJar);
            // Passing false means the design-time jar gets the classpath action but not the copy
            // action.
            addJarToProject(dtJarFile, false);
        }
        return getName();
    }

    /**
     * Matches on the reference display name against the bare file name, ignoring case, so a jar
     * with the same name from another directory counts as present.
     */
    private boolean isJarInProject(File jarFile) {
        WebAppProject project = (WebAppProject) Util.getProject();
        Reference[] references = project.getReferences();
        boolean jarInProject = false;
        for (int i = 0; i < references.length; i++) {
            if (references[i] != null) {
                if (references[i].getDisplayName() != null && references[i].getDisplayName().equalsIgnoreCase(jarFile.getName())) {
                    jarInProject = true;
                    break; // already in the project
                }
            }
        }
        return jarInProject;
    }

    protected void addJarToProject(File jarFile, boolean addClassPath) {
        // Does nothing if the source jar does not exist or a reference with that name is already
        // in the project.
        if (jarFile.exists() && !isJarInProject(jarFile)) {
            Project project = Util.getProject();
            // copy jar from customComponentDir to the project directory
            String projectPath = project.getAbsolutePath();
            String prjdir = Project.getProjectDataRoot();
            File refCCFolder = new File(projectPath + File.separator + prjdir + File.separator + "CustomComponents");
            File destFile = new File(refCCFolder.getAbsolutePath(), jarFile.getName());

            // mkdir creates only the last directory, so this relies on the project data root
            // already existing.
            if (!refCCFolder.exists())
                refCCFolder.mkdir();

            try {

                FileOutputStream fos = new FileOutputStream(destFile);
                DataInputStream dis = new DataInputStream(new FileInputStream(jarFile));
                DataOutputStream dos = new DataOutputStream(fos);
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int len = dis.read(buffer);
                while (len > -1) {
                    dos.write(buffer, 0, len);
                    len = dis.read(buffer);
                }
                dos.flush();
                dos.close();
                fos.close();
                dis.close();
            } catch (IOException io) {
                // On a copy failure the error is reported and no reference is added.
                ErrorManager.getDefault().notify(io);
                return;
            }

            // add reference to project
            LibraryReference newRef = new LibraryReference(jarFile.getName(), project);
            newRef.setDisplayName(jarFile.getName());
            // The reference's descriptor path and the jar path both use the literal "project-data"
            // directory, while the copy above used getProjectDataRoot.
            SymbolicPath refPath = new SymbolicPath("{project.home}/project-data/lib/references/" + jarFile.getName() + ".xml");
            newRef.setSymbolicPath(refPath);
            SymbolicPath jarPath = new SymbolicPath("{project.home}/project-data/CustomComponents/" + jarFile.getName());
            // The classpath action is registered for every added jar; the copy action is
            // registered only when addClassPath is true.
            LibraryReference.addPathAction(jarPath, "action_classpath");
            if(addClassPath) {
                //Currently can be false only for design-time jars
                LibraryReference.addPathAction(jarPath, "action_copy");
            }
            newRef.addClassPath(jarPath);
            project.addReference(newRef);
        }
    }

    /**
     * Returns true only if the file was deleted at once. When the deletion fails, the file is
     * scheduled for deletion at exit and the classpath entry is still removed.
     */
    public boolean removeJar(String className) {
        boolean success = false;
        String jarFileName = findJarName(className);
        if(jarFileName == null){
            // jar not found in the components/jars directory
            return false;
        }
        File jarFile = new File(jarFileName);
        success = jarFile.delete();
        if (!success) {
            jarFile.deleteOnExit();
        }

        Project project = Util.getProject();
        if (project != null) {
            // Removes the classpath entry through a new reference built from the jar's file name
            // and the same path form used when the jar was added.
            LibraryReference libRef = new LibraryReference(jarFile.getName(), project);
            SymbolicPath jarPath = new SymbolicPath("{project.home}/project-data/CustomComponents/" + jarFile.getName());
            libRef.removeClassPath(jarPath);
        }
        return success;
    }

    /**
     * Find Jar name for the the className from the components/jars directory
     * Given classname should be a fully qualified name, e.g abc.xyz.CustomComponent
     */
    private String findJarName(String className) {
        //convert package.Class to package/Class.class format
        String entryName = className.replace('.', '/') + ".class";
        // This is the same directory that getBeanClassName copies jars from.
        File jarDir = new File(System.getProperty("netbeans.user") + "/components/jars");
        File[] allJars = jarDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (allJars == null) {
            return null;
        }
        for (int j = 0; j < allJars.length; j++) {
            // Checks the suffix "jar" without a dot, so any name ending in those letters is
            // opened.
            if (allJars[j].getName().endsWith("jar")) {
                try {
                    JarFile jar = new JarFile(allJars[j]);
                    try {
                        Enumeration enums = jar.entries();
                        while (enums.hasMoreElements()) {
                            JarEntry curEntry = (JarEntry) enums.nextElement();
                            if (entryName.equals(curEntry.getName())) {
                                // Returns the full path of the first jar, in listing order, that
                                // holds the class entry. removeJar turns this path back into a
                                // File.
                                return jar.getName();
                            }
                        }
                    } finally {
                        // release the file so it can be deleted afterwards
                        try {
                            jar.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (IOException io) {
                    // An IOException on any single jar ends the whole search with null.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Obtain a string version of this source palette item
     */
    public String toString() {
        // Produces a string such as "[com.sun.rave.palette.BeanPaletteItem: com.acme.Foo,Foo,]",
        // with a comma before the closing bracket.
        StringBuffer sb = new StringBuffer("[");
        sb.append(getClass().getName());
        sb.append(": ");
        sb.append(getName());
        sb.append(",");
        sb.append(getDisplayName());
        sb.append(",");
        sb.append("]");
        return sb.toString();
    }
}
