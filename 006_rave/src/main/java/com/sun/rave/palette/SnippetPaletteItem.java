package com.sun.rave.palette;

import javax.swing.ImageIcon;

/** A code clip: text that the user keeps in a clip palette and adds to a source; the user may rename, edit or delete it. */
public class SnippetPaletteItem extends PaletteItem {
    /**
     * Loaded on the first getDefaultIcon call and then shared by every clip.
     */
    private static ImageIcon defaultIcon;
    private String text;

    public SnippetPaletteItem(String name, String displayName, String text) {
        super(name, displayName, getDefaultIcon());
        setCustom(true);
        setText(text);
    }

    /** The clip as kept (the text shown for editing). */
    public String getSnippet() {
        return text;
    }

    /** The text to add to a source. */
    public String getText() {
        // Returns the same text as getSnippet; the text is inserted as kept.
        return text;
    }

    /** Sets the text, which is also the tooltip. */
    public void setText(String text) {
        this.text = text;
        // Every text change also replaces the tooltip, so the tooltip follows each edit.
        setTooltip(text);
    }

    public static ImageIcon getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = new ImageIcon(SnippetPaletteItem.class.getResource("/com/sun/rave/toolbox/resources/codesnippet.png"));
        }
        return defaultIcon;
    }
}
