package com.sun.jsfcl.std.property;

import com.sun.beans2.live.LiveProperty;
import com.sun.jsfcl.std.reference.CompositeReferenceData;
import com.sun.jsfcl.std.reference.ReferenceDataItem;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Edits a property by picking one value from reference data. The list is the one that the
 * property's descriptor names with "referenceDataDefiner", else the locale list for a Locale
 * property; the page's items of that name (the live property's context data) are added to it.
 */
public class ChooseOneReferenceDataPropertyEditor extends PropertyEditorSupport {

    protected LiveProperty liveProperty;
    protected CompositeReferenceData compositeReferenceData;

    public ChooseOneReferenceDataPropertyEditor() {
    }

    public void setLiveProperty(LiveProperty liveProperty) {
        this.liveProperty = liveProperty;
        // Drops the list built for the old property, so the next use rebuilds it for this one.
        compositeReferenceData = null;
        setValue(liveProperty == null ? null : liveProperty.getValue());
    }

    public CompositeReferenceData getCompositeReferenceData() {
        // Built on first use and kept until setLiveProperty is called again.
        if (compositeReferenceData == null) {
            String definer = null;
            PropertyDescriptor pd = liveProperty == null ? null : liveProperty.getPropertyDescriptor();
            if (pd != null) {
                definer = (String) pd.getValue("referenceDataDefiner");
                // A Locale property with no definer of its own gets the locale list.
                if (definer == null && pd.getPropertyType() == Locale.class) {
                    definer = "locale";
                }
            }
            compositeReferenceData = new CompositeReferenceData(definer);
            // The page's items under the definer's key; with no definer, none are looked up.
            Object page = definer == null ? null : liveProperty.getLiveBean().getLiveContext().getContextData(definer);
            // Anything but a Collection adds nothing; each item is named by its toString.
            for (Object item : page instanceof Collection ? (Collection) page : Collections.EMPTY_LIST) {
                compositeReferenceData.addItem(item.toString(), item);
            }
        }
        return compositeReferenceData;
    }

    /** The item whose value equals <code>value</code>, or null. */
    public ReferenceDataItem getItemFor(Object value) {
        List items = getCompositeReferenceData().getItemsSorted();
        for (int i = 0; i < items.size(); i++) {
            ReferenceDataItem item = (ReferenceDataItem) items.get(i);
            // A null value matches an item whose value is null, e.g. the locale list's empty
            // choice.
            if (value == null ? item.getValue() == null : value.equals(item.getValue())) {
                return item;
            }
        }
        return null;
    }

    public String[] getTags() {
        List items = getCompositeReferenceData().getItemsSorted();
        String[] tags = new String[items.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = ((ReferenceDataItem) items.get(i)).getName();
        }
        return tags;
    }

    public String getAsText() {
        ReferenceDataItem item = getItemFor(getValue());
        // A value that matches no item shows as its own text, and null shows as empty.
        return item != null ? item.getName() : getValue() == null ? "" : getValue().toString();
    }

    /** The value of the item of that name; a text that names no item is taken as the value. */
    public void setAsText(String text) {
        List items = getCompositeReferenceData().getItemsSorted();
        for (int i = 0; i < items.size(); i++) {
            ReferenceDataItem item = (ReferenceDataItem) items.get(i);
            // The first item of that name in sorted order wins; names must match exactly, case
            // included.
            if (item.getName().equals(text)) {
                setValue(item.getValue());
                return;
            }
        }
        // Empty text stores null; other text is stored as typed, without trimming.
        setValue(text == null || text.length() == 0 ? null : text);
    }
}
