package com.sun.rave.css2;

import com.sun.rave.designer.WebForm;
import com.sun.rave.insync.markup.MarkupUnit;
import com.sun.rave.insync.markup.XhtmlDocument;
import com.sun.rave.insync.markup.XhtmlElement;
import com.sun.rave.insync.markup.css.CssValueConstants;
import com.sun.rave.insync.markup.css.XhtmlCssEngine;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.batik.css.engine.CSSEngine;
import org.apache.batik.css.engine.CSSStylableElement;
import org.apache.batik.css.engine.StyleMap;
import org.apache.batik.css.engine.value.ComputedValue;
import org.apache.batik.css.engine.value.ListValue;
import org.apache.batik.css.engine.value.Value;
import org.apache.batik.css.engine.value.ValueConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * Convenience APIs for working with css. For super-raw APIs, this package can't
 * really do much beyond the Batik CSS Engine. Must import those class and use
 * directly, e.g. StyleObserver etc. Here we do though provide some appropriate
 * functions for combining usages of various RAVE APIs.
 */
public class Css {
    private WebForm webform;

    // Singleton wrappers for more efficiency when accessing hash table;
    // don't want to allocate memory during hash lookups since that involves
    // sweeps if we run out ...
    private static transient FontKey fontSearch = new FontKey(null, 0, 0);

    // Font cache table (<FontKey,Font>)
    private static transient Hashtable fontTable = new Hashtable();

    public Css(WebForm webform) {
        this.webform = webform;
    }

    public static void removeLocalStyleValue(Element elem, int prop) {
        XhtmlCssEngine engine = getCssEngine(elem);
        engine.removeLocalStyleValue((XhtmlElement)elem, prop);
    }

    public static void setLocalStyleValue(Element elem, int prop, String value) {
        XhtmlCssEngine engine = getCssEngine(elem);
        engine.setLocalStyleValue(elem, prop, value);
    }

    public static void refreshEffectiveStyles(Document doc) {
        XhtmlCssEngine engine = ((XhtmlDocument)doc).getCssEngine();
        engine.refreshStyles();
    }

    public static void clearComputedStyles(Element element) {
        XhtmlCssEngine engine = getCssEngine(element);
        engine.clearComputedStyles(element, null);
    }

    public static String getAllStyles(Element e) {
        CSSEngine engine = getCssEngine(e);
        String script = "";
        StyleMap styleMap = engine.getCascadedStyleMap((CSSStylableElement)e, null);
        if (styleMap != null) {
            script = styleMap.toString(engine);
        }
        return script;
    }

    /**
     * Given a Css value, which may or may not actually be a list,
     * return the corresponding list value (or null if it isn't one).
     */
    public static ListValue getListValue(Value colorValue) {
        if (colorValue instanceof ListValue) {
            return (ListValue) colorValue;
        } else if (colorValue instanceof ComputedValue) {
            ComputedValue c = (ComputedValue) colorValue;
            if (c.getComputedValue() instanceof ListValue) {
                return (ListValue) c.getComputedValue();
            }
        }

        return null;
    }

    public static Value getComputedStyle(Element element, int property) {
        XhtmlCssEngine engine = getCssEngine(element);
        // Returns null when the document has no CSS engine, so callers must handle a null value.
        if (engine == null) {
            return null;
        }

        return engine.getComputedStyle((CSSStylableElement)element, null, property);
    }

    public static Color getColor(Element element, int property) {
        Value v = getComputedStyle(element, property);
        // The transparent value is compared by identity with the shared constant and returned as
        // null, meaning no colour to paint.
        if (v == CssValueConstants.TRANSPARENT_RGB_VALUE) {
            return null;
        }

        if (v != null) {
            return convertColor(v);
        }

        return null;
    }

    public static int getLength(Element element, int property) {
        Value v = getComputedStyle(element, property);
        // "auto" maps to one below Integer.MAX_VALUE, which callers can recognise and which leaves
        // room to add 1 without overflow. With no computed value (no CSS engine) the length is
        // unknown, so it is reported the same way.
        if (v == null || v == CssValueConstants.AUTO_VALUE) {
            // "auto" is reported as a near-maximal length
            return Integer.MAX_VALUE - 1;
        }

        // Lengths are truncated, not rounded, e.g. 12.8 becomes 12.
        return (int) v.getFloatValue();
    }

    public static float getFontSize(Element element, int defaultSize) {
        // 24: font-size property index
        Value v = getComputedStyle(element, 24);
        // The default size is used only when no computed value exists; a present value, even
        // fractional such as 13.2, is returned as is.
        if (v == null) {
            return defaultSize;
        }
        float size = v.getFloatValue();
        return size;
    }

    public static Font getFont(Element element, int defaultSize) {
        return getFont(element, defaultSize, Font.PLAIN);
    }

    /**
     * Create a font given an Element (and related data) to render within.
     * The Element is passed in to find CSS attributes applied to it.
     */
    public static Font getFont(Element element, int defaultSize, int defaultStyle) {
        float sizeFloat = getFontSize(element, defaultSize);

        // Have seen non integral values like 13.2, 16.8 etc.
        // What should we do here e.g. round?

        String faceStyle = "SansSerif";

        // 23: font-family property index
        Value fv = getComputedStyle(element, 23);
        ArrayList fonts = new ArrayList();
        int len = 0;
        if (fv != null) {
            len = fv.getLength();
        }
        for (int i = 0; i < len; i++) {
            Value comp = fv.item(i);
            String s2 = comp.getStringValue();
            fonts.add(s2);
        }
        
        String fontName = null;
        if (fonts.size() > 0) {
            fontName = (String)fonts.get(0);
        }

        if (fontName == null) {
            faceStyle = "SansSerif";
        } else {
            // Look the name up in the fonts available on the system.
            FontFamily fontFamily = FontFamily.parseCssValue(fontName);
            if (fontFamily != null) {
                faceStyle = fontFamily.getValue();
            } else {
                faceStyle = "SansSerif";
            }
        }

        // Next, font style.
        int style = defaultStyle;
        // 29: font-weight property index
        Value weightValue = getComputedStyle(element, 29);
        // A null font-weight value is not guarded here, unlike font-size; weights above 400 (e.g.
        // 700 for "bold") add BOLD on top of the caller's default style, so a default that is
        // already bold stays bold.
        if (weightValue.getFloatValue() > 400) {
            style |= java.awt.Font.BOLD;
        }
        // 27: font-style property index
        Value styleValue = getComputedStyle(element, 27);
        if ((styleValue == ValueConstants.ITALIC_VALUE) ||
            (styleValue == ValueConstants.OBLIQUE_VALUE)) {
            style |= java.awt.Font.ITALIC;
        }
        // The size is truncated to an int, so 16.8 gives a 16-point font.
        return getFont(faceStyle, style, (int) sizeFloat);
    }

    /** Returns the (cached) Font for the given name/size/style set. */
    private static Font getFont(String name, int style, int size) {
        // See if we have the font availabe
        fontSearch.setValue(name, style, size);
        // The shared search key is mutated and then used for lookup, so no key object is allocated
        // on a cache hit. Nothing here synchronizes it, so two threads calling this at once can
        // mix up each other's name, style and size.
        Font font = (Font) fontTable.get(fontSearch);
        if (font == null) {
            font = new Font(name, style, size);
            // A fresh key is stored rather than fontSearch, because fontSearch changes on the next
            // lookup and would corrupt the table entry.
            FontKey key = new FontKey(name, style, size);
            fontTable.put(key, font);
        }

        return font;
    }

    private static final Object fontMappingLock = new Object();
    private static Hashtable fontMapping = null;

    static Hashtable getValidFontNameMapping() {
        // Double-checked lazy init: the second null test inside the lock stops two threads that
        // both saw null from building the table twice.
        if (fontMapping == null) {
            synchronized (fontMappingLock) {
                if (fontMapping == null) {
                    String[] availableFonts = null;

                    GraphicsEnvironment ge =
                        GraphicsEnvironment.getLocalGraphicsEnvironment();
                    if (ge != null) {
                        availableFonts = ge.getAvailableFontFamilyNames();
                    }

                    if (availableFonts == null) {
                        // Fall back to the deprecated font list
                        availableFonts = Toolkit.getDefaultToolkit().getFontList();
                    }

                    if (availableFonts != null) {
                        // getAvailableFontFamilyNames() returns one instance of
                        // each of the fonts installed on the system. For example,
                        // Arial and Arial Bold both are returned as Arial.
                        //
                        // Store each name both in lower case and as given,
                        // so lookups can be done case insensitively.
                        fontMapping = new Hashtable(availableFonts.length * 2);
                        // Each family is stored under its lower-case form and under its own
                        // spelling, so a lookup hits whether the CSS name matches exactly or only
                        // ignoring case. The table is sized to twice the family count for that
                        // reason.
                        for (int i = availableFonts.length - 1; i >= 0; i--) {
                            String fontName = availableFonts[i].toLowerCase();
                            fontMapping.put(fontName, availableFonts[i]);
                            fontMapping.put(availableFonts[i], availableFonts[i]);
                        }
                    } else {
                        // With no font list at all, an empty table is still built, so later
                        // lookups all miss and callers fall back to "SansSerif" instead of seeing
                        // null.
                        fontMapping = new Hashtable(1); // Minimum size
                    }
                }
            }
        }

        return fontMapping;
    }

    /**
     * This class is used to parse "font-family" values from CSS specifications.
     *
     */
    static class FontFamily {
        String family;
        String svalue;

        /** Get generic font string. Need NOT be an html family. */
        String getValue() {
            return family;
        }

        static FontFamily parseCssValue(String value) {
            final char COMMA = ',';
            int commaIndex = value.indexOf(COMMA);
            Hashtable ftable = getValidFontNameMapping();

            FontFamily fontFamily = new FontFamily();
            fontFamily.svalue = value;
            fontFamily.family = null;

            if (commaIndex == -1) {
                setFontName(ftable, fontFamily, value);
            } else {
                // Now look for font families to use separated by commas.
                boolean done = false;
                final char SPACE = ' ';

                int len = value.length();
                int k = 0;
                while (!done) {
                    // Leading whitespace before each family is skipped. For "Arial , Verdana" the
                    // first slice starts at 'A', and the single space before the comma is trimmed
                    // below, giving "Arial".
                    while (k < len && Character.isWhitespace(value.charAt(k))) {
                        k++;
                    }
                    int start = k;
                    k = value.indexOf(COMMA, k);
                    if (k == -1) {
                        k = len;
                    }

                    if (start < len) {
                        if (start != k) {
                            int fontEnd = k;

                            // Is there a space in front of the comma?
                            if (k > 0 && value.charAt(k - 1) == SPACE) {
                                // Only one space before the comma is trimmed; tabs or several
                                // spaces stay in the name and the lookup will miss it.
                                fontEnd -= 1;
                            }

                            String family = value.substring(start, fontEnd);
                            setFontName(ftable, fontFamily, family);

                            // The first one which matches the system font list wins.
                            done = fontFamily.family != null;
                        }
                        // Steps past the comma; when k equals len this pushes start beyond the
                        // end, so the next pass ends the loop.
                        k++;
                    } else {
                        done = true;
                    }
                }
            }

            // If no listed family is installed, "SansSerif" is used, so getValue never returns
            // null.
            if (fontFamily.family == null) {
                fontFamily.family = "SansSerif";
            }
            return fontFamily;
        }

        private static void setFontName(Hashtable ftable, FontFamily fontFamily, String fontName) {
            // Try the name as given first.
            fontFamily.family = (String)ftable.get(mapFontName(fontName));
            if (fontFamily.family == null) {
                // Fall back to a case insensitive lookup.
                fontFamily.family = (String)ftable.get(fontName.toLowerCase());
            }
        }

        /** Map the CSS generic "monospace" family to the Java logical font name. */
        private static String mapFontName(String fontName) {
            if (fontName.equals("monospace")) {
                return "monospaced";
            } else {
                return fontName;
            }
        }

        Object parseHtmlValue(String value) {
            return parseCssValue(value);
        }
    }
    
    public static XhtmlCssEngine getCssEngine(Element elem) {
        XhtmlDocument doc = (XhtmlDocument)elem.getOwnerDocument();
        return doc.getCssEngine();
    }

    public static int resolveColorComponent(Value c) {
        float v;

        switch (c.getPrimitiveType()) {
        case CSSPrimitiveValue.CSS_PERCENTAGE:
            v = c.getFloatValue();
            // Percentages are clamped to 0..100 and scaled to 0..255, e.g. 50% gives 127.5,
            // rounded to 128.
            v = (v > 100f) ? 100f : (v < 0f) ? 0f : v;
            v = 255 * v / 100f;
            break;
        case CSSPrimitiveValue.CSS_NUMBER:
            v = c.getFloatValue();
            // Plain numbers are clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
            v = (v > 255f) ? 255f : (v < 0f) ? 0f : v;
            break;
        default:
            throw new Error(); // can't happen
        }

        return Math.round(v);
    }

    public static Color convertColor(Value v) {
        // Alpha is always 255; transparency is handled by the caller, which returns null for the
        // transparent value before converting.
        int r, g, b, a = 255;

        r = resolveColorComponent(v.getRed());
        g = resolveColorComponent(v.getGreen());
        b = resolveColorComponent(v.getBlue());

        return new Color(r, g, b, a);
    }
    
    /**
     * Strip comments, both oldstyle ( /*...* /), and IE style (c-c++-like comments
     */
    public static String stripComments(String text) {
        if (text.indexOf("//") == -1 && text.indexOf("/*") == -1) {
            return text;
        }

        int length = text.length();
        int i = 0;
        boolean insideComment = false;

        // We set the initial capacity to the exact size of
        // what we'll never exceed.

        StringBuffer buffer = new StringBuffer(length);

        for (i = 0; i < length; i++) {
            char c = text.charAt(i);

            if (insideComment) {
                // currently inside a comment and must reexamine all chars
                // looking only for the end of comment sequence.
                if (c == '*') {
                    // might be an end of comment so look one char ahead
                    if (i < (length - 1) && text.charAt(i+1) == '/') {
                        ++i;
                        insideComment = false;
                    }
                }
            } else {
                if (c == '/' && i < (length - 1)) {
                    // might be a comment. Maybe not. Have look
                    char nextchar = text.charAt(i+1);
                    if (nextchar == '/') {
                        // found start of an IE style comment.
                        // Let's look forward and see where the line ends.
                        int j = i;
                        // The "//" comment runs up to but not including the newline; setting i to
                        // j - 1 lets the loop increment land on the newline, which is kept.
                        while (j < length && text.charAt(j) != '\n') { ++j; }
                        // assert j = length || text.charAt(j) == '\n'
                        i = j - 1;  // this becomes i+1 after we start next
                        // time thru loop.
                        continue; // just jump to top of loop now
                    } else if (nextchar == '*') {
                        insideComment = true;
                        // Now defer all processing to the character loop
                        // until we find the end of the comment.
                        continue;
                    }
                }
                buffer.append(c);
            }
        }

        return buffer.toString();
    }

    /**
     * Set or remove the DOM reference to an external style sheet in the web
     * page.
     * 
     * @param url An absolute path (but not url) to the location of the style
     *            sheet, for example, "/resources/stylesheet.css"
     */
    public void setStyleSheetURL(String url) {
        Document dom = webform.getDOM();
        Element root = dom.getDocumentElement();
        MarkupUnit markup = webform.getMarkup();
        Element html = markup.findHtmlTag(root);
        if (html == null) {
            Thread.dumpStack();
            return;
        }

        // The head element is requested with the true flag here, while getStyleSheetURL passes
        // false; head is then used without a null check.
        Element head = markup.findElement("head", html, true);

        // Only the first link element in head is set or removed; any other link elements are left
        // alone.
        Element link = markup.findElement("link", head, false);

        // A null or empty url removes the existing link rather than writing an empty href.
        if (url != null && url.length() > 0) {
            if (link == null) {
                link = dom.createElement("link");
                link.setAttribute("rel", "stylesheet");
                link.setAttribute("type", "text/css");
                link.setAttribute("href", url);
                head.appendChild(link);
            } else {
                link.setAttribute("href", url);
            }
        } else {
            if (link != null) {
                head.removeChild(link);
            }
        }
    }

    /**
     * Get the DOM reference to an external style sheet in the web page.
     * 
     * @return An absolute path (but not url) to the location of the style
     *            sheet, for example, "/resources/stylesheet.css" (but in any
     *            case a spec from which a URL may be constructed). If there is
     *            no reference to an external style sheet, the empty string ("")
     *            is returned
     */
    public String getStyleSheetURL() {
        Document dom = webform.getDOM();
        Element root = dom.getDocumentElement();
        MarkupUnit markup = webform.getMarkup();
        Element html = markup.findHtmlTag(root);
        if (html == null) {
            return "";
        }
        Element head = markup.findElement("head", html, false);
        if (head == null) {
            return "";
        }
        Element link = markup.findElement("link", head, false);
        if (link == null) {
            return "";
        }
        
        String urlSpec = link.getAttribute("href");
        // getAttribute on a DOM element normally returns "" when the attribute is absent; this
        // test also covers a null, so the method always returns a non-null string.
        if (urlSpec == null) {
            urlSpec = "";
        }

        return urlSpec;
    }

    /**
     * A key with which to look up and set values in the font table.
     */
    static class FontKey {
        private String family;
        private int style;
        private int size;

        public FontKey(String family, int style, int size) {
            setValue(family, style, size);
        }

        public void setValue(String family, int style, int size) {
            // Interning makes equal names the same object, which equals relies on.
            this.family = (family == null ? family : family.intern());
            this.style = style;
            this.size = size;
        }

        public int hashCode() {
            // Style and size are XORed in directly, so for example style 1 with size 12 and style
            // 0 with size 13 hash alike; equals still tells them apart.
            return ((family != null ? family.hashCode() : 0) ^ style ^ size);
        }

        public boolean equals(Object o) {
            if (o instanceof FontKey) {
                FontKey fk = (FontKey) o;
                // Families are compared by reference, which works only because setValue interns
                // every non-null name; a key built any other way would never match a cached entry.
                return (size == fk.size && style == fk.style && family == fk.family);
            }
            return false;
        }
    }
}
