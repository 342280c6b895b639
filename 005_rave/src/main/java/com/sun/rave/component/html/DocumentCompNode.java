/*
 * Exposes a DocumentComp as a leaf node whose property sheet shows and edits the page's id, title,
 * layout mode, background colour and image, style sheet, language and encoding, by reflection on
 * the component's getters and setters. createSheet sorts these into "general", "format" and
 * "advanced" sets, and creates any set that the default sheet lacks. Cookie lookups fall back to
 * the attached DataObject, which setDataObject can replace after construction. Rename, destroy,
 * copy and cut are refused and no paste types are offered, so the node cannot be moved or removed
 * through the usual node actions.
 */
package com.sun.rave.component.html;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.filechooser.FileFilter;

import org.openide.ErrorManager;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class DocumentCompNode extends AbstractNode  {
    /**
     * The constructor sets doc and component to the same object; the format and advanced
     * properties read through doc, while the id, display name and getComponent use component.
     */
    private DocumentComp doc;

    protected DocumentComp component;
    /**
     * Fallback source for cookies the node itself does not supply; may be null, in which case
     * getCookie returns only the node's own cookies.
     */
    protected DataObject dobj;
    /**
     * Pending icon base, applied and cleared on the first getIcon call.
     */
    private String iconbase = null;	    

    /** Creates a new instance of DocumentCompNode */
    public DocumentCompNode(DocumentComp doc, DataObject dobj) {
        super(Children.LEAF);  
        this.doc = doc;
	component = doc;
	this.dobj = dobj;
        iconbase = null;
	// Help id that the property sheet uses for its help button.
	setValue("propertiesHelpID", "projrave_ui_elements_propsheets_page_props"); // NOI18N       
    }

    protected SystemAction[] createActions() {
        return new SystemAction[] {
	    SystemAction.get(org.openide.actions.PropertiesAction.class), // NOI18N
        };        
    }

    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set;

	// First "General" properties.
	set = (Sheet.Set) sheet.get("general");	    // NOI18N
	if (set == null) {
	    set = new Sheet.Set();
	    set.setName("general");	    // NOI18N
	    set.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "General"));	// NOI18N
	    set.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "GeneralHint")); // NOI18N
		sheet.put(set);
	    }
	Sheet.Set generalset = set;
	
	try {
	    // Passing null as the setter makes the id read-only in the sheet.
	    PropertySupport.Reflection idprop = new PropertySupport.Reflection(component, String.class, "getId", null); // NOI18N
	    idprop.setName("(id)"); //NOI18N
	    idprop.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "ComponentId")); // NOI18N
	    idprop.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "ComponentIdHint")); // NOI18N
	    generalset.put(idprop);
	} catch (NoSuchMethodException ex) {
	    // The id property is then left out, but the remaining sets and properties are still built.
	    ErrorManager.getDefault().notify(ex);
	}

	// Next "Format" properties.
	set = (Sheet.Set) sheet.get("format");	    // NOI18N
	if (set == null) {
	    set = new Sheet.Set();
	    set.setName("format");	    // NOI18N
	    set.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "Format"));	// NOI18N
	    set.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "FormatHint")); // NOI18N
		sheet.put(set);
	}
	Sheet.Set formatset = set;

	// Finally "Advanced" properties.
	set = (Sheet.Set) sheet.get("advanced");	    // NOI18N
	if (set == null) {
	    set = new Sheet.Set();
	    set.setName("advanced");	    // NOI18N
	    set.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "Advanced"));	// NOI18N
	    set.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "AdvancedHint")); // NOI18N
		sheet.put(set);
	    }
	Sheet.Set advancedset = set;

	try {	
	    //XXX Rules for titles?  Some sort of bean validation?
	    PropertySupport.Reflection titleprop = new ReflectionWithSupportsDefaultValue(doc, String.class, "getTitle", "setTitle"); // NOI18N
	    titleprop.setName("title");	// NOI18N
	    titleprop.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "DocTitle")); // NOI18N
	    titleprop.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "DocTitleHint")); // NOI18N
	    formatset.put(titleprop);
	    
	    // Integer.TYPE matches a primitive int getter and setter; PageLayoutEditor shows 0 and 1
	    // as named layout choices.
	    PropertySupport.Reflection layoutprop = new PropertySupport.Reflection(doc, Integer.TYPE, "getLayoutMode", "setLayoutMode"); // NOI18N
	    layoutprop.setName("layout");		    // NOI18N
	    layoutprop.setPropertyEditorClass(PageLayoutEditor.class);
	    layoutprop.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "DocLayout")); // NOI18N
	    layoutprop.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "DocLayoutHint")); // NOI18N
	    formatset.put(layoutprop);
	
	    //XXX Instead of making a color editor, how about a color bean like the menu items use?
	    PropertySupport.Reflection bgcolorproperty = new PropertySupport.Reflection(doc, java.awt.Color.class, "getBgColor", "setBgColor"); // NOI18N
	    bgcolorproperty.setName("bgcolor");		    // NOI18N
	    bgcolorproperty.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "DocBgColor")); // NOI18N
	    bgcolorproperty.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "DocBgColorHint")); // NOI18N
	    formatset.put(bgcolorproperty);
	    
	    PropertySupport.Reflection bgimageprop = new ReflectionWithSupportsDefaultValue(doc, String.class, "getBgImage", "setBgImage"); // NOI18N
	    bgimageprop.setName("bgimage");	    // NOI18N
	    // The URL editor is attached only when the page has a live unit or a file to resolve paths
	    // against. With both present, the live unit is used as context; with only a file object,
	    // URLs are resolved relative to that file.
	    if (doc.getLiveUnit() != null || doc.getFileObject() != null) {
		bgimageprop.setPropertyEditorClass(com.sun.jsfcl.std.URLPropertyEditor.class);
		bgimageprop.setValue("URLPropertyEditor-property", bgimageprop); // NOI18N
		if (doc.getLiveUnit() == null) {
		    bgimageprop.setValue("URLPropertyEditor-form-file", doc.getFileObject()); // NOI18N		
		}
		else {
		    bgimageprop.setValue("URLPropertyEditor-live-context", doc.getLiveUnit()); // NOI18N
		}
	    }
	    bgimageprop.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "DocBgImage")); // NOI18N
	    bgimageprop.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "DocBgImageHint")); // NOI18N
	    formatset.put(bgimageprop);

	    PropertySupport.Reflection stylesheetprop = new ReflectionWithSupportsDefaultValue(doc, String.class, "getStyleSheet", "setStyleSheet"); // NOI18N
	    stylesheetprop.setName("styleSheet");	    // NOI18N
	    if (doc.getLiveUnit() != null || doc.getFileObject() != null) {
		stylesheetprop.setPropertyEditorClass(com.sun.jsfcl.std.URLPropertyEditor.class);
		stylesheetprop.setValue("URLPropertyEditor-property", stylesheetprop); // NOI18N
		if (doc.getLiveUnit() == null) {
		    stylesheetprop.setValue("URLPropertyEditor-form-file", doc.getFileObject()); // NOI18N		
		}
		else {
		    stylesheetprop.setValue("URLPropertyEditor-live-context", doc.getLiveUnit()); // NOI18N
		}
		// The filter limits the chooser to style sheets while still letting the user browse
		// folders.
		stylesheetprop.setValue("filter", new FileFilter() { // NOI18N
		    public String getDescription() {
			return NbBundle.getMessage(DocumentCompNode.class, "CSSFiles"); // NOI18N
		    }

		    public boolean accept(File file) {
			String filename = file.getPath();
			// Only the exact lower-case or upper-case suffix matches, so "site.css" is accepted
			// but "site.Css" is not, unless it is a directory.
			if (filename.endsWith(".css") || filename.endsWith(".CSS")) // NOI18N
			    return true;
			if (file.isDirectory())
			    return true;
			return false;
		    }
		});	    
	    }
	    stylesheetprop.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "DocStyleSheet")); // NOI18N
	    stylesheetprop.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "DocStyleSheetHint")); // NOI18N
	    formatset.put(stylesheetprop);
		
	    PropertySupport.Reflection langprop = new ReflectionWithSupportsDefaultValue(doc, String.class, "getLanguage", "setLanguage"); // NOI18N
	    langprop.setName("language");	    // NOI18N
	    langprop.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "DocLanguage")); // NOI18N
	    langprop.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "DocLanguageHint")); // NOI18N
	    langprop.setValue("referenceDataDefiner", "language-code"); // NOI18N
	    advancedset.put(langprop);
		
	    PropertySupport.Reflection encprop = new ReflectionWithSupportsDefaultValue(doc, String.class, "getEncoding", "setEncoding"); // NOI18N
	    encprop.setName("encoding");	    // NOI18N
	    encprop.setDisplayName(NbBundle.getMessage(DocumentCompNode.class, "DocEncoding")); // NOI18N
	    encprop.setShortDescription(NbBundle.getMessage(DocumentCompNode.class, "DocEncodingHint")); // NOI18N
	    advancedset.put(encprop);
	} catch (NoSuchMethodException ex) {
	    // A missing accessor ends the whole try block; for example, if getLanguage is absent,
	    // title through styleSheet are already in the sheet but language and encoding are not.
	    ErrorManager.getDefault().notify(ex);
	}
	return sheet;
    } 

    public static final String GENERAL = "general";  // NOI18N

    public void setDataObject(DataObject dobj) {
	this.dobj = dobj;
    }

    /**
     * The node's own cookie set is checked first; only when it has no match is the DataObject
     * asked, and null is returned when there is no DataObject.
     */
    public Cookie getCookie(Class type) {
	Cookie ck = null;
	ck = super.getCookie(type);
	if (ck != null)
	    return ck;
        if (dobj != null)
	    return dobj.getCookie(type);
	else 
	    return null;	
    }

    /**
     * Rename is never wanted for this kind of component.
     */
    public boolean canRename() {
	return false;
    }

    /**
     * Destroy is never wanted for this kind of component.
     */
    public boolean canDestroy() {
	return false;
    }

    /**
     * Copy is never wanted for this kind of component.
     */
    public boolean canCopy() {
	return false;
    }

    /**
     * Cut is never wanted for this kind of component.
     */
    public boolean canCut() {
	return false;
    }

    /**
     * Left empty so that nothing can be pasted onto this node.
     */
    protected void createPasteTypes(Transferable t, java.util.List s) {
    }

    public DocumentComp getComponent() {
	return component;
    }
    
    /**
     * Clearing iconbase after it is applied means setIconBase runs at most once per stored value;
     * later calls go straight to the inherited icon.
     */
    public java.awt.Image getIcon(int type) {
	// Lazy initialization of icon.
	if (iconbase != null) {
	    setIconBase(iconbase);
	    iconbase = null;
	}
	return super.getIcon(type);
    }

    /** This is the name shown in the component hierarchy display. */
    public final String getDisplayName() {
	// The id doubles as the label in the hierarchy, and the method is final so subclasses cannot
	// change that label.
	return component.getId(); 
    }
    
    public HelpCtx getHelpCtx() {
	return new HelpCtx("projrave_ui_elements_editors_about_visual_editor");   // NOI18N
    }    
    
    /**
     * Reflection property that reports default-value support, so the sheet shows a restore action
     * for it.
     */
    static class ReflectionWithSupportsDefaultValue extends PropertySupport.Reflection {
	
	protected Object defaultValue;
	
	public ReflectionWithSupportsDefaultValue(Object instance, Class valueType, String getter, String setter) throws NoSuchMethodException {
	    this(instance, valueType, getter, setter, null);
	}
	
        public ReflectionWithSupportsDefaultValue(Object instance, Class valueType, String getter, String setter, Object defaultValue) throws NoSuchMethodException {
            super(instance, valueType, getter, setter);
	    this.defaultValue = defaultValue;
        }
	
        public boolean supportsDefaultValue () {
	    return true;
	}

        /**
         * Restoring the default writes null through the setter; the stored defaultValue is not
         * used here.
         */
        public void restoreDefaultValue () throws IllegalAccessException, 
	    InvocationTargetException {
	    setValue (null);
	}
	
    }
    
}
