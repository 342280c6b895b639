package com.sun.jsfcl.std.reference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The choices that a reference data definer names (a property's "referenceDataDefiner"):
 * <code>language-code</code>, <code>text-direction</code>, <code>media-types</code> and
 * <code>locale</code> are known lists; <code>style-classes</code> and <code>component-ids</code>
 * come from the page and start empty. Items of the page or the user are added to the base list.
 */
public class CompositeReferenceData {

    private String definer;
    /**
     * The items in the order they were added; getItemsSorted gives them by name.
     */
    private List items = new ArrayList();
    /**
     * Null until the items are sorted, and null again after each addItem.
     */
    private List itemsSorted;

    public CompositeReferenceData(String definer) {
        this.definer = definer;
        if ("language-code".equals(definer)) {
            String[] codes = Locale.getISOLanguages();
            for (int i = 0; i < codes.length; i++) {
                String language = new Locale(codes[i]).getDisplayLanguage();
                // Added directly, so the sorted list stays unset; e.g. code en gives "en
                // (English)", the language named in the default locale.
                items.add(new ReferenceDataItem(codes[i] + " (" + language + ")", codes[i]));
            }
        } else if ("text-direction".equals(definer)) {
            addItem("ltr", "ltr");
            addItem("rtl", "rtl");
        } else if ("media-types".equals(definer)) {
            String[] types = {"all", "aural", "braille", "embossed", "handheld", "print", "projection", "screen", "tty", "tv"};
            for (int i = 0; i < types.length; i++) {
                addItem(types[i], types[i]);
            }
        } else if ("locale".equals(definer)) {
            // The empty choice stands for "no locale".
            addItem("", null);
            Locale[] locales = Locale.getAvailableLocales();
            for (int i = 0; i < locales.length; i++) {
                // Locales with an empty display name are left out, so no second blank choice
                // appears beside the first one.
                if (locales[i].getDisplayName().length() > 0) {
                    addItem(locales[i].getDisplayName(), locales[i]);
                }
            }
        }
    }

    public String getDefiner() {
        return definer;
    }

    public void addItem(String name, Object value) {
        items.add(new ReferenceDataItem(name, value));
        // Clears the sorted list, so the next getItemsSorted sorts again and old indexes no longer
        // hold.
        itemsSorted = null;
    }

    /**
     * The items sorted by name. The list and its items stay the same objects until an item is
     * added, so an index into it stays valid.
     */
    public List getItemsSorted() {
        if (itemsSorted == null) {
            List sorted = new ArrayList(items);
            Collections.sort(sorted, new Comparator() {
                public int compare(Object a, Object b) {
                    // Case is ignored, so "Print" and "print" sort as equal, and Collections.sort
                    // keeps equal names in the order added.
                    return ((ReferenceDataItem) a).getName().compareToIgnoreCase(((ReferenceDataItem) b).getName());
                }
            });
            // Read-only, so callers cannot change the cached order.
            itemsSorted = Collections.unmodifiableList(sorted);
        }
        return itemsSorted;
    }
}
