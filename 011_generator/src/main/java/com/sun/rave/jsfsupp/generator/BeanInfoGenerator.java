/*
 * Reads JSF component configuration files into ComponentInfo lists, merges overlay entries onto
 * them, and writes one Java source file per component that supplies design-time bean metadata.
 * parse and parseOverlay fill the components and componentOverlays lists. generate(boolean) then
 * picks the class-name suffix, applies the overlays and writes each component. For each file it
 * binds the shared JavaSourceWriter to a FileWriter under rootPath plus the package directories,
 * then emits the header, constructor, getBeanDescriptor, getPropertyDescriptors and, when facets
 * exist, getFacetDescriptors. Property metadata comes from introspecting the real component class,
 * with results cached per class in the descriptors map.
 */
package com.sun.rave.jsfsupp.generator;

import com.sun.rave.jsfsupp.parser.ComponentEntry;
import com.sun.rave.jsfsupp.parser.ComponentInfo;
import com.sun.rave.jsfsupp.parser.ConfigDigester;
import com.sun.rave.jsfsupp.parser.ConfigOverlayDigester;
import com.sun.rave.jsfsupp.parser.FacetEntry;
import com.sun.rave.jsfsupp.parser.NamedValueEntry;
import com.sun.rave.jsfsupp.parser.PropEntry;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.FacesException;

public class BeanInfoGenerator {

    /**
     * Sentinel stored in the descriptors map in place of a null introspection result, so that
     * class is not introspected again; it is recognised by identity in
     * getCachedPropertyDescriptors.
     */
    protected static final Object CACHED_PROPERTY_DESCRIPTOR_NULL = new Object();

    /**
     * Set only by generate(boolean) to "BeanInfoBase" or "BeanInfo". It is used in file names, the
     * generated class name and the javadoc text, so it must be set before generate(ComponentInfo)
     * runs.
     */
    private String suffix;
    /**
     * After setRootPath this always ends with '/', so package directories can be appended to it
     * directly.
     */
    private String rootPath;
    /**
     * One writer serves every component; generate(ComponentInfo) rebinds its output to a new file
     * each time.
     */
    private JavaSourceWriter sourceWriter;
    /**
     * Cache from Class to either a PropertyDescriptor[] or the null sentinel; every access
     * synchronizes on the map itself.
     */
    private HashMap descriptors = new HashMap();


    /**
     * Get any property descriptors for the specified class
     */
    public static PropertyDescriptor[] getPropertyDescriptors(Class beanClass) {

        BeanInfo beanInfo = null;
        try {
            // IGNORE_ALL_BEANINFO makes the Introspector skip any BeanInfo classes, including ones
            // this generator wrote. The descriptors therefore reflect only the class's own getter
            // and setter methods.
            int how = Introspector.IGNORE_ALL_BEANINFO;

            beanInfo = Introspector.getBeanInfo(beanClass, how);
            return beanInfo.getPropertyDescriptors();
        }
        catch (IntrospectionException e) {
            // The checked IntrospectionException is rethrown wrapped in the unchecked
            // FacesException, so callers need no throws clause.
            throw new FacesException(e);
        }
    }


    /**
     * Get any property descriptors for the specified class
     */
    public static PropertyDescriptor[] getPropertyDescriptors(String className) {
        Class beanClass;

        try {
            // Any failure to load the class, not only ClassNotFoundException, makes this overload
            // return null instead of throwing.
            beanClass = Class.forName(className);
        }
        catch (Exception e) {
            return null;
        }
        return getPropertyDescriptors(beanClass);
    }

    public void setRootPath(String rootPath) {

        // A null root falls back to the JVM working directory.
        if (rootPath == null) {
            rootPath = System.getProperty("user.dir");
        }

        // Ensures a trailing slash; for example "/tmp/out" becomes "/tmp/out/", while "/tmp/out/"
        // is kept as is.
        if (rootPath.charAt(rootPath.length()-1) != '/') {
            rootPath= rootPath + "/";
        }
        this.rootPath= rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }


    public void setSourceWriter(JavaSourceWriter sourceWriter) {
        this.sourceWriter = sourceWriter;
    }

    public JavaSourceWriter getSourceWriter() {
        return this.sourceWriter;
    }

    public BeanInfoGenerator() {
        // Supplies a default writer so generation works without calling setSourceWriter; that call
        // can still replace it.
        sourceWriter = new JavaSourceWriter();
    }


    //
    // -- processing and generation entry points ---------------------------
    //

    ArrayList components = new ArrayList();
    /**
     * Both lists only grow: repeated parse or parseOverlay calls add entries, so generate covers
     * components from every parsed file.
     */
    ArrayList componentOverlays = new ArrayList();


    /**
     * ConfigDigester appends the parsed component entries to the components list; format is passed
     * through unchanged.
     */
    public void parse(URL configFile, String format) {

        // parse source file
        new ConfigDigester(). process(configFile, format, components);
    }

    public void parseOverlay(URL overlayFile, String format) {

        InputStream inputStream = null;
        try {
            // Opening the stream only probes whether the overlay exists. On failure a warning is
            // printed and the method returns without touching componentOverlays.
            inputStream = overlayFile.openStream();
        }
        catch (IOException fx) {
            System.out.println("WARNING:  Overlay "+overlayFile+" is not present.");
            return;
        }
        finally {
            if (inputStream != null) {
                // The probe stream is closed here and close errors are ignored; the digester below
                // opens the URL on its own.
                try { inputStream.close(); } catch (Exception ex) {}
            }
        }

        // parse source file
        new ConfigOverlayDigester().process(overlayFile, format, componentOverlays);
    }

    protected void applyOverlays() {

        // Every overlay entry is offered to every component, and ifApplicableApplyTo decides
        // whether it matches. Overlays apply in the order they were parsed. Each call to
        // generate(boolean) runs this again over the same lists.
        Iterator e = componentOverlays.iterator();
        while (e.hasNext()) {
            ComponentEntry entry = (ComponentEntry) e.next();

            // apply against each component
            for (Iterator i = components.iterator(); i.hasNext();) {
                entry.ifApplicableApplyTo((ComponentInfo) i.next());
            }
        }
    }

    public void generate(boolean jsf) {

        // Example: jsf true with class suffix "Button" yields ButtonBeanInfoBase.java declaring
        // class ButtonBeanInfoBase; jsf false yields ButtonBeanInfo.
        this.suffix = (jsf ? "BeanInfoBase" : "BeanInfo");

        // Overlays must be merged before any file is written, because the gen methods read the
        // merged ComponentInfo values.
        applyOverlays();

        for (Iterator i = components.iterator(); i.hasNext();) {
            generate((ComponentInfo) i.next());
        }
    }

    /**
     * Generate a specific component BeanInfoBase class
     */
    public void generate(ComponentInfo componentInfo) {
        try {
            // Example: rootPath "/out/", package "a.b" and suffix "Button" with "BeanInfoBase"
            // give "/out/a/b/ButtonBeanInfoBase.java" where the separator is '/'. A null package
            // gives rootPath, then "/", then the filename.
            String filename = componentInfo.getComponentClassSuffix() + suffix + ".java";
            String filenamePath = rootPath;

            if(componentInfo.getPackageName() != null) {
                // A package name was specified, so construct the path
                // for that name...
                filenamePath = filenamePath + componentInfo.getPackageName().replace('.', File.separatorChar);
            }
            System.err.println("Generate " + suffix + ": " + componentInfo.getComponentClassSuffix()
                                    + " => " + filenamePath + "/" + filename);
            File f = new File(filenamePath + "/" + filename);
            // An existing file is deleted and recreated by the FileWriter below. Otherwise the
            // parent directories are made first, because FileWriter cannot create missing
            // directories.
            if(f.exists() == true) {
                f.delete();
            }
            else {
                // We may need to create the directory structure...
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileWriter fw = new FileWriter(f);

            // Must come before the gen calls, since every emit method writes through this shared
            // writer's current output.
            sourceWriter.setOutputWriter(fw);
            genHeader(componentInfo);
            genClass(componentInfo);
            sourceWriter.flush();
        }
        catch (IOException e) {
            // An IOException is reported and swallowed, so generate(boolean) goes on with the next
            // component.
            System.err.println("generate FOOBAR: Exception during generation: " + e);
        }
    }


    //
    // -- generation methods ----------------------------------------------
    //

    /**
     * Generate the Java class header
     */
    private void genHeader(ComponentInfo componentInfo) throws IOException {

        sourceWriter.startJavaDoc();
        sourceWriter.emitJavaDoc("Auto-generated JSF Component " + suffix + " class");
        sourceWriter.emitJavaDoc("Created by Rave / JavaXpress");
        sourceWriter.emitJavaDoc();
        sourceWriter.emitJavaDoc("File: " + componentInfo.getComponentClassSuffix() + suffix + ".java");
        sourceWriter.emitJavaDoc();
        sourceWriter.emitJavaDoc("Note: This file is automatically generated.");
        sourceWriter.emitJavaDoc("      Do not modify -- changes will be lost.");
        sourceWriter.endJavaDoc();

        sourceWriter.emitNewline();
        // With no package name the package line is left out, which matches the file being written
        // directly under rootPath.
        if(componentInfo.getPackageName() != null) {
            sourceWriter.emitPackage(componentInfo.getPackageName());
        }
        sourceWriter.emitNewline();
        sourceWriter.emitImport("java.beans.*");
        sourceWriter.emitImport("com.sun.beans2.*");
        sourceWriter.emitImport("com.sun.jsfcl.std.*");
    }


    /**
     * Generate the BeanInfoBase class
     */
    private void genClass(ComponentInfo componentInfo) throws IOException {

        StringBuffer sb = new StringBuffer();

        sourceWriter.emitNewline();
        sourceWriter.startJavaDoc();

        sb.append("The " + componentInfo.getComponentClassSuffix() + suffix + " class provides design-time meta");
        sb.append(" data for the " + componentInfo.getComponentClassSuffix() + " component for use in a visual");
        sb.append(" design tool.");

        sourceWriter.emitJavaDoc(sb.toString(), 72);
        sourceWriter.endJavaDoc();
        // The generated class extends HtmlBeanInfoBase, whose fields (beanClass, beanDescriptor,
        // propDescriptors, icon names) and hook methods the generated code assigns and calls.
        sourceWriter.startClass(componentInfo.getComponentClassSuffix() + suffix, "HtmlBeanInfoBase", null);

        // The call order here is the order of members in the generated source.
        genConstructor(componentInfo);
        genBeanDescr(componentInfo);
        genProperties(componentInfo);
        genGetFacetDescriptorsIfNecessary(componentInfo);
        genIcons(componentInfo);

        sourceWriter.endClass();
    }


    /**
     * Generate the constructor
     */
    private void genConstructor(ComponentInfo componentInfo) throws IOException {

        ComponentEntry comp= componentInfo.getComponentEntry();

        sourceWriter.emitNewline();
        sourceWriter.startJavaDoc();
        sourceWriter.emitJavaDoc("Construct a <code>"+componentInfo.getComponentClassSuffix()+suffix+"</code> instance");
        sourceWriter.endJavaDoc();
        // The class name is passed as the method name with no return type, so this emits the
        // constructor of the generated class.
        sourceWriter.startMethod(componentInfo.getComponentClassSuffix()+suffix,null,null,null);

        String defaultPropertyName = comp.getDefaultPropertyName();
        // The default property name is set only when the entry gives one, and it is quoted through
        // toJavaString.
        if(defaultPropertyName != null) {
            sourceWriter.emitExpression("defaultPropertyName = "
                                        + JavaSourceWriter.toJavaString(defaultPropertyName)
                                        + ";", true);
        }
        sourceWriter.emitExpression("beanClass = " + componentInfo.getComponentClassSuffix()+".class;", true);


        String iconSuffix = comp.getIconSuffix();
        // Icon names fall back to the component class suffix. For example, with suffix "Button"
        // they become "Button_C16", "Button_C32", "Button_M16" and "Button_M32".
        if (iconSuffix == null)
            iconSuffix = componentInfo.getComponentClassSuffix();
        // The icon suffix is put between quotes without toJavaString, so it is emitted exactly as
        // given.
        sourceWriter.emitExpression("iconFileName_C16 = \"" + iconSuffix + "_C16\";", true);
        sourceWriter.emitExpression("iconFileName_C32 = \"" + iconSuffix + "_C32\";", true);
        sourceWriter.emitExpression("iconFileName_M16 = \"" + iconSuffix + "_M16\";", true);
        sourceWriter.emitExpression("iconFileName_M32 = \"" + iconSuffix + "_M32\";", true);

        sourceWriter.endMethod();
    }


    /**
     * Generate the getBeanDescriptor() method
     */
    private void genBeanDescr(ComponentInfo componentInfo) throws IOException {


        sourceWriter.emitNewline();
        sourceWriter.startJavaDoc();
        sourceWriter.emitJavaDoc("@return The BeanDescriptor");
        sourceWriter.endJavaDoc();
        sourceWriter.startMethod("getBeanDescriptor", "BeanDescriptor", null, null);
        // The generated getter builds the descriptor lazily. Because it does so only while
        // beanDescriptor is null, all the code below, including the annotate hook, runs once per
        // bean info instance.
        sourceWriter.emitExpression("if (beanDescriptor == null) {", true);

        ComponentEntry comp= componentInfo.getComponentEntry();

        sourceWriter.indent();
        // Every setValue line emitted below goes inside this null check and works on the new
        // descriptor.
        sourceWriter.emitExpression("beanDescriptor = new BeanDescriptor(beanClass);", true);


        if (componentInfo.getTaglibUri() != null) {
            sourceWriter.emitExpression("beanDescriptor.setValue(Constants.BeanDescriptor.TAGLIB_URI, " + JavaSourceWriter.toJavaString(componentInfo.getTaglibUri()) + ");", true);
        }

        if (componentInfo.getTagName() != null) {
            sourceWriter.emitExpression("beanDescriptor.setValue(Constants.BeanDescriptor.TAG_NAME, " + JavaSourceWriter.toJavaString(componentInfo.getTagName()) + ");", true);
        }

        String displayName = componentInfo.getDisplayName();
        // Display name and description are skipped when null or empty. Taglib URI, tag name and
        // instance prefix are only checked for null.
        if (displayName!=null && displayName.length() > 0) {
            sourceWriter.emitExpression("beanDescriptor.setDisplayName(" + JavaSourceWriter.toJavaString(displayName) + ");", true);
        }
        String description = componentInfo.getDescription();
        if (description!=null && description.length() > 0) {
            sourceWriter.emitExpression("beanDescriptor.setShortDescription(" + JavaSourceWriter.toJavaString(description) + ");", true);
        }

        String instanceNamePrefix = comp.getInstanceNamePrefix();
        if (instanceNamePrefix != null) {
            sourceWriter.emitExpression("beanDescriptor.setValue(Constants.BeanDescriptor.INSTANCE_NAME, " + JavaSourceWriter.toJavaString(instanceNamePrefix) + ");", true);
        }

        String resizeConstraintsString = comp.getResizeConstraintsString();
        if (resizeConstraintsString != null) {
            // The resize string is written unquoted as a member name. For example, a value X gives
            // new Integer(Constants.ResizeConstraints.X), which must name a real constant for the
            // output to compile.
            sourceWriter.emitExpression( "beanDescriptor.setValue(Constants.BeanDescriptor.RESIZE_CONSTRAINTS, " +
                                            "new Integer(" +
                                                "Constants.ResizeConstraints." + resizeConstraintsString +
                                            "));", true);
        }

        String textNodePropertyName = comp.getTextNodePropertyName();
        if (textNodePropertyName != null) {
            sourceWriter.emitExpression("beanDescriptor.setValue(Constants.BeanDescriptor.TEXT_NODE_PROPERTY, " +
                                            JavaSourceWriter.toJavaString(textNodePropertyName)
                                        + ");", true);
        }

        String markupSection = comp.getMarkupSection();
        if (markupSection != null) {
            sourceWriter.emitExpression("beanDescriptor.setValue(Constants.BeanDescriptor.MARKUP_SECTION, " +
                                            JavaSourceWriter.toJavaString(markupSection)
                                        + ");", true);
        }

        // IS_CONTAINER is written only when it is false, so container components carry no entry at
        // all.
        if (!comp.isContainer()) {
            sourceWriter.emitExpression( "beanDescriptor.setValue(Constants.BeanDescriptor.IS_CONTAINER, Boolean.FALSE);", true);
        }

        if (comp.isTrayComponent()) {
            sourceWriter.emitExpression( "beanDescriptor.setValue(Constants.BeanDescriptor.TRAY_COMPONENT, Boolean.TRUE);", true);
        }


        // --- Property Categories

        List categoryNames = comp.getCategoryNames();
        // The empty check keeps the code from opening an array initializer that no element would
        // close, since only the last element writes the closing "});".
        if (! categoryNames.isEmpty()) {
            Iterator i = categoryNames.iterator();

            sourceWriter.emitExpression("beanDescriptor.setValue(Constants.BeanDescriptor.PROPERTY_CATEGORIES, " +
                                            "new CategoryDescriptor[] {",
                                            true);
            sourceWriter.indent();

            while (i.hasNext()) {
                String categoryName = (String) i.next();
                // Example: categories ["GENERAL", "Mine"] emit "PropCategories.GENERAL," and then
                // "PropCategories.getCategoryDescriptor(\"Mine\")});".
                String delim = i.hasNext()? "," : "});";

                // A name equal to its own upper-case form is treated as a PropCategories constant,
                // and any other name is looked up by string. Digits and underscores do not change
                // case, so "A_1" counts as upper case. toUpperCase uses the default locale.
                if (categoryName.equals(categoryName.toUpperCase())) {
                    sourceWriter.emitExpression("PropCategories." + categoryName + delim, true);
                }
                else {
                    sourceWriter.emitExpression("PropCategories.getCategoryDescriptor(" +
                                                JavaSourceWriter.toJavaString(categoryName) +
                                                ")" +
                                                delim,
                                                true);
                }
            }

            sourceWriter.outdent();
        }

        // --- General Named Values

        Iterator i = comp.getNamedValues().iterator();
        while (i.hasNext()) {
            String nameString;
            NamedValueEntry namedValueEntry = (NamedValueEntry) i.next();

            // The same upper-case rule picks the key: an all-caps name becomes a
            // Constants.BeanDescriptor field, and any other name becomes a quoted string key.
            if (namedValueEntry.getName().equals(namedValueEntry.getName().toUpperCase())) {
                nameString = "Constants.BeanDescriptor." + namedValueEntry.getName();
            } else {
                nameString = JavaSourceWriter.toJavaString(namedValueEntry.getName());
            }

            String valueString;
            // A value expression is copied in as raw Java code, otherwise the plain value is
            // quoted. Example: name "myKey" with value "x" emits beanDescriptor.setValue("myKey",
            // "x").
            if (namedValueEntry.getValueExpression() == null) {
                valueString = JavaSourceWriter.toJavaString(namedValueEntry.getValue());
            } else {
                valueString = namedValueEntry.getValueExpression(); // treat expressions *verbatim*
            }


            sourceWriter.emitExpression("beanDescriptor.setValue(" + nameString + ", " + valueString + ");", true);
        }


        // --- Finally, a creation hook for clients to override.

        if (!componentInfo.getComponentEntry().getFacetsByName().values().isEmpty()) {
            // The same emptiness test guards genGetFacetDescriptorsIfNecessary, so this emitted
            // call always has a getFacetDescriptors method in the same generated file.
            sourceWriter.emitExpression( "beanDescriptor.setValue(Constants.BeanDescriptor.FACET_DESCRIPTORS, getFacetDescriptors());", true);
        }

        // The hook runs after all values are set, so overrides can see and change them.
        sourceWriter.emitExpression("annotateBeanDescriptor(beanDescriptor);", true);
        // The outdent and brace close the generated null check opened at the start of the method
        // body.
        sourceWriter.outdent();
        sourceWriter.emitExpression("}", true);

        sourceWriter.emitExpression("return beanDescriptor;", true);

        sourceWriter.endMethod();
    }


    /**
     * Generate the getFacetDescriptors() method
     */
    private void genGetFacetDescriptorsIfNecessary(ComponentInfo componentInfo) throws IOException {

        ComponentEntry comp= componentInfo.getComponentEntry();

        // Components without facets get no getFacetDescriptors method, which matches the guard in
        // genBeanDescr.
        if (comp.getFacetsByName().isEmpty()) {
            return;  // No methods to generate / by definition.
        }

        sourceWriter.emitNewline();
        sourceWriter.startJavaDoc();
        sourceWriter.emitJavaDoc("@return FacetDescriptor[]");
        sourceWriter.endJavaDoc();

        sourceWriter.startMethod("getFacetDescriptors", "FacetDescriptor[]", null, null);

        // Now iterate and generate each facet
        sourceWriter.emitExpression("return new FacetDescriptor[] {", true);
        sourceWriter.indent();
        Iterator i = comp.getFacetsByName().values().iterator();
        while (i.hasNext()) {
            FacetEntry entry = (FacetEntry) i.next();

            // The last element gets no comma, so the initializer ends cleanly before "};".
            String delim = i.hasNext()? ",": "";
            sourceWriter.emitExpression("new FacetDescriptor(" +
                                            JavaSourceWriter.toJavaString(entry.getName()) +
                                            ")" + delim,
                                            true);
        }
        // Two closings are emitted here: the first outdent and "};" end the array, and the second
        // pair closes the method body.
        sourceWriter.outdent();
        sourceWriter.emitExpression("};", true);

        sourceWriter.outdent();
        sourceWriter.emitExpression("}", true);
    }




    /**
     * Generate the getPropertyDescriptors() method
     */
    private void genProperties(ComponentInfo componentInfo) throws IOException {

        sourceWriter.emitNewline();
        sourceWriter.startJavaDoc();
        sourceWriter.emitJavaDoc("Returns the PropertyDescriptor array which describes");
        sourceWriter.emitJavaDoc("the property meta-data for this JavaBean");
        sourceWriter.emitJavaDoc();
        sourceWriter.emitJavaDoc("@return An array of PropertyDescriptor objects");
        sourceWriter.endJavaDoc();
        sourceWriter.startMethod("getPropertyDescriptors", "PropertyDescriptor[]", null, null);
        sourceWriter.emitNewline();

        // emit code block that caches the created array
        sourceWriter.emitExpression("if (propDescriptors == null) {", true);
        sourceWriter.indent();
        // The try is needed because the generated PropertyDescriptor constructors throw
        // IntrospectionException; the matching catch is emitted at the end.
        sourceWriter.emitExpression("try {", true);
        sourceWriter.indent();

        // Holds the names of the emitted local variables in emission order; they become the
        // elements of propDescriptors.
        ArrayList generatedVariables = new ArrayList();

        // Do we have an example class to use?
        Class exampleClazz = null;
        try {
            // The component class is loaded into the generator's own JVM, so it must be on the
            // generator's classpath. Only ClassNotFoundException is caught here.
            exampleClazz = Class.forName(componentInfo.getComponentEntry().getClazz());
        }
        catch (ClassNotFoundException e) {
            // If loading fails, exampleClazz stays null and every property is skipped below, so
            // the generated array is empty.
            System.err.println("Could not load component class: " + e);
        }

        // Iterate across each explicitly declared property
        Iterator i = componentInfo.getComponentEntry().getProperties().values().iterator();
        while (i.hasNext()) {
            PropEntry entry = (PropEntry) i.next();

            String name = entry.getName();
            boolean required = entry.isRequired();
            String entryVarName = "prop_" + name;
            String writeMethodName = null;
            String readMethodName = null;

            // Try to introspect remaining property attributes
            PropertyDescriptor pd = (exampleClazz == null) ? null : getPropertyDescriptor(exampleClazz, name);
            // Properties declared in the configuration but not found by introspection are silently
            // left out of the output.
            if (pd == null) {
                // NO-OP - No such property found for this class
                continue;
            }

            generatedVariables.add(entryVarName);

            Method m;
            // Accessor names come from the real class, not the configuration; a missing getter or
            // setter is passed as null.
            m = pd.getReadMethod();
            if (m != null) {
                readMethodName = m.getName();
            }

            m = pd.getWriteMethod();
            if (m != null) {
                writeMethodName = m.getName();
            }

            sourceWriter.emitNewline();
            StringBuffer sb = new StringBuffer("PropertyDescriptor ");
            sb.append(entryVarName);
            sb.append(" = ");
            sb.append("new PropertyDescriptor(\"");
            sb.append(name);
            sb.append("\", beanClass, ");
            // Example: property "value" with getValue and setValue emits new
            // PropertyDescriptor("value", beanClass, "getValue", "setValue");.
            sb.append(((readMethodName) != null)? ("\"" + readMethodName + "\", "): "null, ");
            sb.append(((writeMethodName) != null)? ("\"" + writeMethodName + "\");"): "null);");
            sourceWriter.emitExpression(sb.toString(), true);

            // Apply metadata from variable entry
            if (entry != null) {

                String displayName = entry.getDisplayName();

                if (displayName!=null && displayName.length() > 0) {
                    sourceWriter.emitExpression(entryVarName + ".setDisplayName(" +
                                                JavaSourceWriter.toJavaString(displayName) + ");", true);
                }

                String description = entry.getDescription();

                if (description!=null && description.length() > 0) {
                    sourceWriter.emitExpression(entryVarName + ".setShortDescription(" +
                                                JavaSourceWriter.toJavaString(description) + ");", true);
                }

                // A property is hidden when it is flagged hidden or when it is not a tag
                // attribute.
                if (entry.isHidden() || !entry.isTagAttribute()) {
                    sourceWriter.emitExpression(entryVarName + ".setHidden(true);", true);
                }

                String categoryName = entry.getCategoryName();
                if (categoryName != null) {
                    // Same upper-case rule as the bean-level categories; only the string-lookup
                    // form gets a trailing //NOI18N marker.
                    if (categoryName.equals(categoryName.toUpperCase())) {
                        sourceWriter.emitExpression( entryVarName + ".setValue(Constants.PropertyDescriptor.CATEGORY, " +
                                                        "PropCategories." + categoryName +
                                                        ");", true);
                    }
                    else {
                        sourceWriter.emitExpression( entryVarName + ".setValue(Constants.PropertyDescriptor.CATEGORY, " +
                                                        "PropCategories.getCategoryDescriptor" +
                                                                "(" + JavaSourceWriter.toJavaString(categoryName) + ")" +
                                                        "); //NOI18N",
                                                        true);
                    }
                }

                if (entry.getEditorClassName() != null) {
                    // The editor class name is emitted as a class literal, so it must resolve
                    // inside the generated source.
                    sourceWriter.emitExpression(entryVarName + ".setPropertyEditorClass(" + entry.getEditorClassName() + ".class);", true);
                }





                // --- Property Named Values

                Iterator j = entry.getNamedValues().iterator();
                while (j.hasNext()) {
                    String nameString;
                    NamedValueEntry namedValueEntry = (NamedValueEntry) j.next();

                    // Same key and value rules as the bean-level named values, but all-caps names
                    // map to Constants.PropertyDescriptor fields.
                    if (namedValueEntry.getName().equals(namedValueEntry.getName().toUpperCase())) {
                        nameString = "Constants.PropertyDescriptor." + namedValueEntry.getName();
                    } else {
                        nameString = JavaSourceWriter.toJavaString(namedValueEntry.getName());
                    }

                    String valueString;
                    if (namedValueEntry.getValueExpression() == null) {
                        valueString = JavaSourceWriter.toJavaString(namedValueEntry.getValue());
                    } else {
                        valueString = namedValueEntry.getValueExpression(); // treat expressions *verbatim*
                    }


                    sourceWriter.emitExpression(entryVarName + ".setValue(" + nameString + ", " + valueString + ");", true);
                }




                // --- Attributes
                if (entry.isTagAttribute()) {
                    String defaultValue = null;

                    // Only tag attributes get an AttributeDescriptor, named "attrib_" plus the
                    // property name next to the "prop_" variable.
                    String attribName = "attrib_" + name;
                    StringBuffer attrDescrStringBuff = new StringBuffer("AttributeDescriptor ");
                    attrDescrStringBuff.append(attribName);
                    attrDescrStringBuff.append(" = ");
                    attrDescrStringBuff.append("new AttributeDescriptor(\"");
                    attrDescrStringBuff.append(name);
                    attrDescrStringBuff.append("\");");
                    sourceWriter.emitExpression(attrDescrStringBuff.toString(), true);

                    if (required) {
                        sourceWriter.emitExpression(attribName + ".setRequired(true);", true);
                    }
                    // Emit JSP default value, if any
                    if(defaultValue != null) {
                        sourceWriter.emitExpression(attribName + ".setDefaultValue(" +
                                                        JavaSourceWriter.toJavaString(defaultValue) + ");", true);
                    }
                    // Bindable is always written explicitly, true or false, rather than left to a
                    // default.
                    if (entry.isBindable()) {
                        sourceWriter.emitExpression(attribName + ".setBindable(true);", true);
                    }
                    else {
                        sourceWriter.emitExpression(attribName + ".setBindable(false);", true);
                    }

                    // Attaches the attribute descriptor to its property descriptor under
                    // ATTRIBUTE_DESCRIPTOR.
                    sourceWriter.emitExpression(entryVarName + ".setValue(Constants.PropertyDescriptor.ATTRIBUTE_DESCRIPTOR, " + attribName + ");", true);
                }
            }
        }

        sourceWriter.emitNewline();
        // Each element is followed by a comma, including the last, which Java array initializers
        // allow. Example: [prop_a, prop_b] emits "prop_a," and "prop_b,"; no entries give an empty
        // array.
        sourceWriter.emitExpression("propDescriptors = new PropertyDescriptor[] {", true);
        sourceWriter.indent();
        // Create our property descriptor array
        for (int a = 0; a < generatedVariables.size(); a++) {
            sourceWriter.emitExpression("" + generatedVariables.get(a) + ",", true);
        }
        sourceWriter.outdent();
        sourceWriter.emitExpression("};", true);

        sourceWriter.emitNewline();
        // The hook sees the finished array, and it still runs inside the generated try block.
        sourceWriter.emitExpression("annotatePropertyDescriptors(propDescriptors);", true);
        sourceWriter.outdent();
        sourceWriter.emitExpression("}", true);
        // The generated catch only prints the stack trace. propDescriptors then stays null, so a
        // later call tries again.
        sourceWriter.emitExpression("catch (IntrospectionException ix) {", true);
        sourceWriter.indent();
        sourceWriter.emitExpression("ix.printStackTrace();", true);
        sourceWriter.outdent();
        sourceWriter.emitExpression("}", true);
        sourceWriter.outdent();
        sourceWriter.emitExpression("}", true);

        sourceWriter.emitNewline();
        sourceWriter.emitExpression("return propDescriptors;", true);
        sourceWriter.endMethod();
    }


    /**
     * Icon methods; currently nothing is generated.
     */
    private void genIcons(ComponentInfo componentInfo) throws IOException {
    }



    //
    // -- cache lookup for component base class ---------------------------
    //

    public PropertyDescriptor[] getCachedPropertyDescriptors(Class beanClass) {

        // The lookup and any introspection run under the lock, so concurrent callers introspect a
        // given class at most once.
        synchronized (descriptors) {

            Object cached = descriptors.get(beanClass);
            if (cached == null) {
                cached = getPropertyDescriptors(beanClass);
                // A null result is cached as the sentinel, because a real null in the map would
                // look like a miss.
                if (cached == null) {
                    // Cache a NULL marker object, to avoid redundant introspection
                    cached = CACHED_PROPERTY_DESCRIPTOR_NULL;
                }
                descriptors.put(beanClass, cached);
            }

            // The sentinel is turned back into null, so callers never see the marker object.
            if (cached == CACHED_PROPERTY_DESCRIPTOR_NULL)
                return null; // NULL marker object
            else
                return (PropertyDescriptor[]) cached;
        }
    }


    public PropertyDescriptor getPropertyDescriptor(Class beanClass, String name) {

        PropertyDescriptor[] pds = getCachedPropertyDescriptors(beanClass);
        // Linear search by exact, case-sensitive name, returning the first match or null. It is
        // called once per declared property, and the cache keeps each class from being
        // introspected again.
        for (int a = 0; a < pds.length; a++) {
            if (name.equals(pds[a].getName())) {
                return pds[a];
            }
        }
        return null;
    }


    // --- Information

    public ComponentInfo[] getComponents() {
        // EMPTY_ARRAY fixes the element type of the result; the components have overlays applied
        // only if generate(boolean) has already run.
        return (ComponentInfo[]) components.toArray(ComponentInfo.EMPTY_ARRAY);
    }
}
