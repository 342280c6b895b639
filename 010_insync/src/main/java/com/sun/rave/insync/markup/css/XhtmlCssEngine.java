/*
 * Computes the CSS properties of a page's XHTML elements by setting up Batik's CSSEngine.
 * managers() fixes the property list, whose order gives every index; the managers parse and
 * compute each property's values, and Context supplies screen metrics and the containing block's
 * size. Style sheets are found by walking the DOM and wrapped in SheetNodes that parse on first
 * use. Inline edits go through declarations(), find() and setDeclarations(), which rewrite the
 * style attribute and then drop the cached style maps. Identifier values come from SHARED so that
 * computed values can be compared with the constants by identity.
 */
package com.sun.rave.insync.markup.css;

import com.sun.rave.insync.markup.XhtmlDocument;
import com.sun.rave.insync.markup.XhtmlElement;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.css.engine.CSSContext;
import org.apache.batik.css.engine.CSSEngine;
import org.apache.batik.css.engine.CSSEngineUserAgent;
import org.apache.batik.css.engine.CSSStylableElement;
import org.apache.batik.css.engine.CSSStyleSheetNode;
import org.apache.batik.css.engine.Rule;
import org.apache.batik.css.engine.StyleMap;
import org.apache.batik.css.engine.StyleRule;
import org.apache.batik.css.engine.StyleSheet;
import org.apache.batik.css.engine.SystemColorSupport;
import org.apache.batik.css.engine.value.AbstractColorManager;
import org.apache.batik.css.engine.value.AbstractValueManager;
import org.apache.batik.css.engine.value.ComputedValue;
import org.apache.batik.css.engine.value.FloatValue;
import org.apache.batik.css.engine.value.IdentifierManager;
import org.apache.batik.css.engine.value.LengthManager;
import org.apache.batik.css.engine.value.ListValue;
import org.apache.batik.css.engine.value.ShorthandManager;
import org.apache.batik.css.engine.value.StringMap;
import org.apache.batik.css.engine.value.StringValue;
import org.apache.batik.css.engine.value.URIValue;
import org.apache.batik.css.engine.value.Value;
import org.apache.batik.css.engine.value.ValueConstants;
import org.apache.batik.css.engine.value.ValueManager;
import org.apache.batik.css.engine.value.css2.DirectionManager;
import org.apache.batik.css.engine.value.css2.DisplayManager;
import org.apache.batik.css.engine.value.css2.FontFamilyManager;
import org.apache.batik.css.engine.value.css2.FontShorthandManager;
import org.apache.batik.css.engine.value.css2.FontSizeAdjustManager;
import org.apache.batik.css.engine.value.css2.FontSizeManager;
import org.apache.batik.css.engine.value.css2.FontStretchManager;
import org.apache.batik.css.engine.value.css2.FontStyleManager;
import org.apache.batik.css.engine.value.css2.FontVariantManager;
import org.apache.batik.css.engine.value.css2.FontWeightManager;
import org.apache.batik.css.engine.value.css2.OverflowManager;
import org.apache.batik.css.engine.value.css2.TextDecorationManager;
import org.apache.batik.css.engine.value.css2.VisibilityManager;
import org.apache.batik.css.engine.value.svg12.MarginShorthandManager;
import org.apache.batik.css.parser.Parser;
import org.apache.batik.util.ParsedURL;
import org.apache.batik.util.SVGTypes;
import org.openide.ErrorManager;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * The CSS engine of a page's DOM: Batik's cascade over a small default sheet, the page's style
 * sheets (link rel="stylesheet", whose href "/x" is under the web folder, and style elements) and
 * each element's style attribute. Its properties stand at the indexes the designer's code uses
 * (font-family 23, font-size 24, font-style 27, font-weight 29, height 30, left 38, top 40,
 * position 47, width 53, z-index 54). An inline value is set or removed by rewriting the element's
 * style attribute.
 */
public class XhtmlCssEngine extends CSSEngine {

    /**
     * Each index is the position of its manager in the array from managers(), so these constants
     * hold only while that list keeps its order; inserting or removing a manager before one of
     * them shifts it.
     */
    public static final int BACKGROUND_COLOR_INDEX = 1;
    public static final int BACKGROUND_IMAGE_INDEX = 2;
    public static final int COLOR_INDEX = 19;
    public static final int DISPLAY_INDEX = 21;
    public static final int HEIGHT_INDEX = 30;
    public static final int LEFT_INDEX = 38;
    public static final int TOP_INDEX = 40;
    public static final int POSITION_INDEX = 47;
    public static final int VISIBILITY_INDEX = 51;
    public static final int WIDTH_INDEX = 53;
    public static final int Z_INDEX_INDEX = 54;
    /** The page's layout: grid (components placed where they are dropped) or flow. */
    public static final int RAVE_LAYOUT_INDEX = 55;

    /**
     * The user-agent sheet: only the listed elements get display none or block, so every other
     * element keeps display's initial value. Page sheets and style attributes override it in the
     * cascade.
     */
    private static final String DEFAULT_SHEET =
        "head, title, meta, link, style, script { display: none }" // NOI18N
        + "html, body, div, p, form, h1, h2, h3, h4, h5, h6, ul, ol, li, dl, dt, dd, table, tr, pre, hr, "
        + "center, blockquote, address { display: block }" // NOI18N
        + "body { margin: 8px } h1 { font-size: 2em } h2 { font-size: 1.5em } h3 { font-size: 1.17em }" // NOI18N
        + "h1, h2, h3, h4, h5, h6, b, strong, th { font-weight: bold } i, em, cite, var { font-style: italic }" // NOI18N
        + "pre, tt, code { font-family: monospace }"; // NOI18N

    public XhtmlCssEngine(XhtmlDocument doc) {
        // A page without a URI gets a null base, so relative hrefs have nothing to resolve
        // against. The arguments name "style" and "class" (no namespace) as the style and class
        // attributes, turn presentational hints off, and give the two pseudo-elements the parser
        // accepts.
        super(doc, doc.getDocumentURI() == null ? null : new ParsedURL(doc.getDocumentURI()), new Parser(),
                managers(), new ShorthandManager[] {new FontShorthandManager(), new MarginShorthandManager()},
                new String[] {"first-line", "first-letter"}, null, "style", null, "class", false, null, // NOI18N
                new Context());
        // Parse and cascade errors are only logged (problems as warnings, messages as
        // informational, both prefixed "CSS: "), so a bad rule or sheet never stops styling.
        setCSSEngineUserAgent(new CSSEngineUserAgent() {
            public void displayError(Exception e) {
                ErrorManager.getDefault().log(ErrorManager.WARNING, "CSS: " + e.getMessage()); // NOI18N
            }

            public void displayMessage(String message) {
                ErrorManager.getDefault().log(ErrorManager.INFORMATIONAL, "CSS: " + message); // NOI18N
            }
        });
        // Parsed with a null base and media "all", so it applies whatever medium is asked for.
        setUserAgentStyleSheet(parseStyleSheet(DEFAULT_SHEET, null, "all")); // NOI18N
    }

    /**
     * The order of additions is the index order the constants and the trailing index comments rely
     * on. The border loop adds color, style and width for each side, so bottom takes 4 to 6,
     * border-collapse 7, left 8 to 10, right 11 to 13 and top 14 to 16, which puts color at 19.
     */
    private static ValueManager[] managers() {
        int h = HORIZONTAL, v = VERTICAL;
        // medium is the number 3, the same width Length.createValue gives the keyword "medium", so
        // an undeclared border width and "medium" compute alike.
        Value zero = ValueConstants.NUMBER_0, medium = new FloatValue(CSSPrimitiveValue.CSS_NUMBER, 3);
        String[] borderStyles = {"none", "hidden", "dotted", "dashed", "solid", "double", "groove", "ridge", // NOI18N
            "inset", "outset"}; // NOI18N
        List<ValueManager> m = new ArrayList<ValueManager>();
        m.add(new Ident("background-attachment", false, "scroll", "fixed")); // NOI18N
        m.add(new ColorManager("background-color", false, CssValueConstants.TRANSPARENT_VALUE)); // NOI18N
        m.add(new UriManager("background-image")); // NOI18N
        m.add(new Ident("background-repeat", false, "repeat", "repeat-x", "repeat-y", "no-repeat")); // NOI18N
        for (String side : new String[] {"bottom", "left", "right", "top"}) { // NOI18N
            String border = "border-" + side; // NOI18N
            m.add(new ColorManager((border + "-color").intern(), false, ValueConstants.BLACK_VALUE)); // NOI18N
            m.add(new Ident((border + "-style").intern(), false, borderStyles)); // NOI18N
            // Left and right widths are horizontal and top and bottom vertical; the orientation
            // picks whether a percentage is taken from the block's width or its height.
            m.add(new Length((border + "-width").intern(), false, medium, // NOI18N
                    side.equals("left") || side.equals("right") ? h : v)); // NOI18N
            if (side.equals("bottom")) { // NOI18N
                m.add(new Ident("border-collapse", true, "separate", "collapse")); // NOI18N
            }
        }
        m.add(new Ident("caption-side", true, "top", "bottom")); // NOI18N
        m.add(new Ident("clear", false, "none", "left", "right", "both")); // NOI18N
        m.add(new ColorManager("color", true, ValueConstants.BLACK_VALUE)); // 19 // NOI18N
        m.add(new DirectionManager());
        m.add(new DisplayManager()); // 21
        m.add(new Ident("float", false, "none", "left", "right")); // NOI18N
        m.add(new FontFamilyManager()); // 23
        m.add(new FontSizeManager()); // 24
        m.add(new FontSizeAdjustManager());
        m.add(new FontStretchManager());
        m.add(new FontStyleManager()); // 27
        m.add(new FontVariantManager());
        m.add(new FontWeightManager()); // 29
        m.add(new Length("height", false, ValueConstants.AUTO_VALUE, v)); // 30 // NOI18N
        m.add(new Length("line-height", true, ValueConstants.NORMAL_VALUE, v)); // NOI18N
        m.add(new Ident("list-style-type", true, "disc", "circle", "square", "decimal", "lower-roman", // NOI18N
                "upper-roman", "lower-alpha", "upper-alpha", "none")); // NOI18N
        m.add(new Length("margin-bottom", false, zero, v)); // NOI18N
        m.add(new Length("margin-left", false, zero, h)); // NOI18N
        m.add(new Length("margin-right", false, zero, h)); // NOI18N
        m.add(new Length("margin-top", false, zero, v)); // NOI18N
        m.add(new Length("bottom", false, ValueConstants.AUTO_VALUE, v)); // NOI18N
        m.add(new Length("left", false, ValueConstants.AUTO_VALUE, h)); // 38 // NOI18N
        m.add(new Length("right", false, ValueConstants.AUTO_VALUE, h)); // NOI18N
        m.add(new Length("top", false, ValueConstants.AUTO_VALUE, v)); // 40 // NOI18N
        m.add(new OverflowManager());
        m.add(new Length("padding-bottom", false, zero, v)); // NOI18N
        m.add(new Length("padding-left", false, zero, h)); // NOI18N
        m.add(new Length("padding-right", false, zero, h)); // NOI18N
        m.add(new Length("padding-top", false, zero, v)); // NOI18N
        m.add(new Ident("text-align", true, "left", "right", "center", "justify")); // NOI18N
        m.add(new Ident("position", false, "static", "relative", "absolute", "fixed")); // 47 // NOI18N
        m.add(new TextDecorationManager());
        m.add(new Length("text-indent", true, zero, h)); // NOI18N
        m.add(new Ident("vertical-align", false, "baseline", "sub", "super", "top", "text-top", "middle", // NOI18N
                "bottom", "text-bottom")); // NOI18N
        m.add(new VisibilityManager()); // 51
        m.add(new Ident("white-space", true, "normal", "pre", "nowrap")); // NOI18N
        m.add(new Length("width", false, ValueConstants.AUTO_VALUE, h)); // 53 // NOI18N
        m.add(new ZIndexManager()); // 54
        m.add(new Ident("rave-layout", false, "grid", "flow")); // 55 // NOI18N
        return m.toArray(new ValueManager[m.size()]);
    }

    /**
     * The computed value itself (not Batik's wrapper of the declared one), so that it can be
     * compared with the shared values.
     */
    public Value getComputedStyle(CSSStylableElement elt, String pseudo, int index) {
        // Batik may wrap the result in a ComputedValue; unwrapping returns the value itself, so
        // callers such as Context.block can test v == ValueConstants.AUTO_VALUE.
        Value v = super.getComputedStyle(elt, pseudo, index);
        return v instanceof ComputedValue ? ((ComputedValue) v).getComputedValue() : v;
    }

    /** Sets the property in the element's style attribute. */
    public void setLocalStyleValue(Element elem, int index, String value) {
        // The property keeps its place when present (its value is replaced, its name keeps its
        // spelling); a new one goes last. For example, "top: 5px" given LEFT_INDEX and "10px"
        // becomes "top: 5px; left: 10px".
        List<String[]> decls = declarations(elem);
        // The name comes from the manager at that index, so an index outside 0 to 55 fails here
        // before the attribute is touched.
        String name = getPropertyName(index);
        String[] d = find(decls, name);
        if (d == null) {
            decls.add(new String[] {name, value});
        } else {
            d[1] = value;
        }
        setDeclarations(elem, decls);
    }

    /** Removes the property from the element's style attribute; an empty one goes. */
    public void removeLocalStyleValue(XhtmlElement elem, int index) {
        // When nothing matches, the attribute is left as written; removing the last declaration
        // makes setDeclarations drop the whole attribute.
        List<String[]> decls = declarations(elem);
        String[] d = find(decls, getPropertyName(index));
        if (d != null) {
            decls.remove(d);
            setDeclarations(elem, decls);
        }
    }

    /** Reads the style sheets again and forgets every computed style. */
    public void refreshStyles() {
        // A null list makes Batik call findStyleSheetNodes again at the next cascade, so new
        // SheetNodes are made and each sheet is parsed afresh; the style maps are disposed from
        // the document down so nothing computed from the old sheets stays.
        styleSheetNodes = null;
        disposeStyleMaps(document);
    }

    /**
     * A class name is an optional hyphen, then a letter or underscore, then letters, digits,
     * hyphens or underscores; the name without its dot is captured.
     */
    private static final Pattern CLASS_SELECTOR = Pattern.compile("\\.(-?[_a-zA-Z][-_a-zA-Z0-9]*)"); // NOI18N

    /** The names in the class selectors of the page's style sheets (their media and imported rules too). */
    public Set<String> getStyleClasses() {
        // A TreeSet keeps the names sorted and drops duplicates found in several rules or sheets.
        Set<String> classes = new TreeSet<String>();
        for (Object n : getStyleSheetNodes()) {
            addStyleClasses(((CSSStyleSheetNode) n).getCSSStyleSheet(), classes);
        }
        return classes;
    }

    private static void addStyleClasses(StyleSheet sheet, Set<String> classes) {
        // Rules that are nested sheets are searched recursively; rules of any other kind add
        // nothing.
        for (int i = 0; i < sheet.getSize(); i++) {
            Rule r = sheet.getRule(i);
            SelectorList sl = r instanceof StyleRule ? ((StyleRule) r).getSelectorList() : null;
            for (int j = 0; sl != null && j < sl.getLength(); j++) {
                // a selector's text without its attribute conditions, whose values may hold a '.'
                Matcher m = CLASS_SELECTOR.matcher(sl.item(j).toString().replaceAll("\\[[^\\]]*\\]", "")); // NOI18N
                // One selector can name several classes: "div.a.b" adds both "a" and "b".
                while (m.find()) {
                    classes.add(m.group(1));
                }
            }
            if (r instanceof StyleSheet) {
                addStyleClasses((StyleSheet) r, classes);
            }
        }
    }

    /** Forgets the computed styles of the element and its descendants. */
    public void clearComputedStyles(Element element, String pseudoElement) {
        // The pseudo-element is ignored; the maps of the whole subtree are disposed.
        disposeStyleMaps(element);
    }

    /** The element's style declarations as {name, value} in their order. */
    private static List<String[]> declarations(Element elem) {
        List<String[]> decls = new ArrayList<String[]>();
        String style = elem.getAttribute("style"); // NOI18N
        // depth counts open parentheses, so a ';' inside url(...) or another function does not end
        // a declaration.
        int depth = 0, start = 0;
        for (int i = 0; i <= style.length(); i++) {
            char c = i < style.length() ? style.charAt(i) : ';';
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ';' && depth <= 0) {
                String decl = style.substring(start, i);
                int colon = decl.indexOf(':');
                // A piece with no colon, or one that starts with it, is dropped, so "; ;color:
                // red" yields only {"color", "red"}.
                if (colon > 0) {
                    decls.add(new String[] {decl.substring(0, colon).trim(), decl.substring(colon + 1).trim()});
                }
                start = i + 1;
            }
        }
        return decls;
    }

    private static String[] find(List<String[]> decls, String name) {
        for (String[] d : decls) {
            // Names match case-insensitively, so "LEFT" in the attribute is found for the name
            // "left".
            if (d[0].equalsIgnoreCase(name)) {
                return d;
            }
        }
        return null;
    }

    private void setDeclarations(Element elem, List<String[]> decls) {
        StringBuilder sb = new StringBuilder();
        for (String[] d : decls) {
            // Declarations are written back as "name: value" joined by "; ", so spacing and empty
            // pieces of the original attribute are not kept.
            sb.append(sb.length() > 0 ? "; " : "").append(d[0]).append(": ").append(d[1]); // NOI18N
        }
        if (sb.length() == 0) {
            elem.removeAttribute("style"); // NOI18N
        } else {
            elem.setAttribute("style", sb.toString()); // NOI18N
        }
        // The engine does not follow attribute changes itself, so the element's and its
        // descendants' styles are disposed to have them computed again from the new attribute.
        disposeStyleMaps(elem);
    }

    /** Also the page's link rel="stylesheet" and style elements. */
    protected void findStyleSheetNodes(Node n) {
        if (n instanceof Element) {
            Element e = (Element) n;
            // Elements made without namespaces have no local name, hence the node name.
            String tag = e.getLocalName() == null ? e.getNodeName() : e.getLocalName();
            // A link counts only with rel="stylesheet" (any case) and a non-empty href; every
            // style element counts. The depth-first walk adds sheets in document order, which is
            // the order the cascade applies them in.
            if ((tag.equals("link") && "stylesheet".equalsIgnoreCase(e.getAttribute("rel")) // NOI18N
                    && e.getAttribute("href").length() > 0) || tag.equals("style")) { // NOI18N
                styleSheetNodes.add(new SheetNode(e, tag.equals("style"))); // NOI18N
            }
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            findStyleSheetNodes(c);
        }
    }

    /** A style sheet of the page, read when the cascade first asks for it. */
    private class SheetNode implements CSSStyleSheetNode {
        private final Element element;
        private final boolean inline;
        private StyleSheet sheet;

        SheetNode(Element element, boolean inline) {
            this.element = element;
            this.inline = inline;
        }

        /**
         * The sheet is parsed once and cached; a parse failure is reported and leaves whatever was
         * read, so later calls don't retry.
         */
        public StyleSheet getCSSStyleSheet() {
            if (sheet == null) {
                sheet = new StyleSheet();
                try {
                    if (inline) {
                        // An inline sheet's relative URLs resolve against the page's own URI.
                        parseStyleSheet(sheet, element.getTextContent(), documentURI);
                    } else {
                        parseStyleSheet(sheet, resolve(element.getAttribute("href"))); // NOI18N
                    }
                } catch (DOMException e) {
                    userAgent.displayError(e);
                }
            }
            return sheet;
        }
    }

    /** The style sheet's URL: "/x" is x in the web folder (the page's nearest folder with WEB-INF). */
    private ParsedURL resolve(String href) {
        // Only a "/" href on a file: page is mapped to a folder; any other href, or a page with no
        // folder containing WEB-INF up its ancestors, resolves against the page's URI.
        if (href.startsWith("/") && documentURI != null && documentURI.getProtocol().equals("file")) { // NOI18N
            // The search starts at the page's folder and goes up. For a page in /p/web/pages with
            // /p/web/WEB-INF, "/css/s.css" becomes /p/web/css/s.css.
            for (File d = new File(URI.create(documentURI.toString())).getParentFile(); d != null; d = d.getParentFile()) {
                if (new File(d, "WEB-INF").isDirectory()) { // NOI18N
                    return new ParsedURL(new File(d, href.substring(1)).toURI().toString());
                }
            }
        }
        return new ParsedURL(documentURI, href);
    }

    /**
     * These codes are the engine's own; getOrientation maps them to LengthManager's constants.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /** The identifiers every manager shares, so that values are compared by identity. */
    private static final Map<String, Value> SHARED = new HashMap<String, Value>();
    static {
        // Only public fields holding identifier values are taken. When two constants share a
        // string, the one met first is kept, so every manager hands out a single instance per
        // keyword.
        for (Field f : CssValueConstants.class.getFields()) {
            try {
                Object v = f.get(null);
                if (v instanceof StringValue && ((Value) v).getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT
                        && !SHARED.containsKey(((Value) v).getStringValue())) {
                    SHARED.put(((Value) v).getStringValue(), (Value) v);
                }
            } catch (IllegalAccessException e) {
                // Reading a public static field should not be refused, so such a failure stops
                // class initialization instead of being skipped.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A keyword with no constant gets a fresh value each call, so only keywords that are among the
     * constants can be compared by identity.
     */
    private static Value ident(String s) {
        Value v = SHARED.get(s);
        return v != null ? v : new StringValue(CSSPrimitiveValue.CSS_IDENT, s);
    }

    /** A property of identifiers; the first is its initial value. */
    static class Ident extends IdentifierManager {
        private final String name;
        private final boolean inherited;
        private final StringMap identifiers = new StringMap();
        private final Value initial;

        /**
         * At least one value is required, since the first is read as the initial one. The
         * superclass looks a declared keyword up in identifiers and rejects the rest.
         */
        Ident(String name, boolean inherited, String... values) {
            this.name = name;
            this.inherited = inherited;
            initial = ident(values[0]);
            for (String s : values) {
                identifiers.put(s, ident(s));
            }
        }

        public String getPropertyName() {
            return name;
        }

        public boolean isInheritedProperty() {
            return inherited;
        }

        public boolean isAnimatableProperty() {
            return false;
        }

        public boolean isAdditiveProperty() {
            return false;
        }

        public int getPropertyType() {
            return SVGTypes.TYPE_IDENT;
        }

        public Value getDefaultValue() {
            return initial;
        }

        public StringMap getIdentifiers() {
            return identifiers;
        }
    }

    /** A length, which may also be auto or normal (thin, medium and thick for border widths). */
    static class Length extends LengthManager {
        private final String name;
        private final boolean inherited;
        private final Value initial;
        private final int orientation;

        Length(String name, boolean inherited, Value initial, int orientation) {
            this.name = name;
            this.inherited = inherited;
            this.initial = initial;
            this.orientation = orientation;
        }

        /**
         * Keywords are matched case-insensitively. thin, medium and thick become the numbers 1, 3
         * and 5, but only for border widths (names ending "-width"); auto and normal are accepted
         * for every length property; any other keyword throws. Lengths, percentages and inherit go
         * to LengthManager.
         */
        public Value createValue(LexicalUnit lu, CSSEngine engine) throws DOMException {
            if (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
                String s = lu.getStringValue().toLowerCase();
                int width = s.equals("thin") ? 1 : s.equals("medium") ? 3 : s.equals("thick") ? 5 : -1; // NOI18N
                if (width > 0 && name.endsWith("-width") && !name.equals("width")) { // NOI18N
                    return new FloatValue(CSSPrimitiveValue.CSS_NUMBER, width);
                }
                if (s.equals("auto") || s.equals("normal")) { // NOI18N
                    return ident(s);
                }
                throw createInvalidIdentifierDOMException(s);
            }
            return super.createValue(lu, engine);
        }

        public Value computeValue(CSSStylableElement elt, String pseudo, CSSEngine engine, int idx, StyleMap sm,
                Value value) {
            // Keywords pass through unconverted, so auto or normal stays the shared constant;
            // everything else is converted by LengthManager.
            return value.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT ? value
                    : super.computeValue(elt, pseudo, engine, idx, sm, value);
        }

        protected int getOrientation() {
            return orientation == HORIZONTAL ? HORIZONTAL_ORIENTATION : VERTICAL_ORIENTATION;
        }

        public String getPropertyName() {
            return name;
        }

        public boolean isInheritedProperty() {
            return inherited;
        }

        public boolean isAnimatableProperty() {
            return false;
        }

        public boolean isAdditiveProperty() {
            return false;
        }

        public int getPropertyType() {
            return SVGTypes.TYPE_LENGTH_OR_INHERIT;
        }

        public Value getDefaultValue() {
            return initial;
        }
    }

    /** A colour, which may also be transparent (computed: TRANSPARENT_RGB_VALUE). */
    static class ColorManager extends AbstractColorManager {
        /**
         * A copy of the colour keywords AbstractColorManager provides, plus transparent, shared by
         * all colour properties.
         */
        private static final StringMap IDENTIFIERS = new StringMap(values);
        static {
            IDENTIFIERS.put("transparent", CssValueConstants.TRANSPARENT_VALUE); // NOI18N
        }

        private final String name;
        private final boolean inherited;
        private final Value initial;

        ColorManager(String name, boolean inherited, Value initial) {
            this.name = name;
            this.inherited = inherited;
            this.initial = initial;
        }

        public StringMap getIdentifiers() {
            return IDENTIFIERS;
        }

        public Value computeValue(CSSStylableElement elt, String pseudo, CSSEngine engine, int idx, StyleMap sm,
                Value value) {
            // transparent is recognized by identity, which works because the map above hands out
            // that very constant.
            return value == CssValueConstants.TRANSPARENT_VALUE ? CssValueConstants.TRANSPARENT_RGB_VALUE
                    : super.computeValue(elt, pseudo, engine, idx, sm, value);
        }

        public String getPropertyName() {
            return name;
        }

        public boolean isInheritedProperty() {
            return inherited;
        }

        public boolean isAnimatableProperty() {
            return false;
        }

        public boolean isAdditiveProperty() {
            return false;
        }

        public int getPropertyType() {
            return SVGTypes.TYPE_COLOR;
        }

        public Value getDefaultValue() {
            return initial;
        }
    }

    /** An image: url(...) or none. */
    static class UriManager extends AbstractValueManager {
        private final String name;

        UriManager(String name) {
            this.name = name;
        }

        public Value createValue(LexicalUnit lu, CSSEngine engine) throws DOMException {
            switch (lu.getLexicalUnitType()) {
            case LexicalUnit.SAC_INHERIT:
                return ValueConstants.INHERIT_VALUE;
            case LexicalUnit.SAC_URI:
                // Both the URL as written and the URL resolved against the engine's current CSS
                // base are kept.
                return new URIValue(lu.getStringValue(), resolveURI(engine.getCSSBaseURI(), lu.getStringValue()));
            case LexicalUnit.SAC_IDENT:
                // Apart from url(...) and inherit, only "none" (any case) is accepted.
                if (lu.getStringValue().equalsIgnoreCase("none")) { // NOI18N
                    return ValueConstants.NONE_VALUE;
                }
                throw createInvalidIdentifierDOMException(lu.getStringValue());
            default:
                throw createInvalidLexicalUnitDOMException(lu.getLexicalUnitType());
            }
        }

        public String getPropertyName() {
            return name;
        }

        public boolean isInheritedProperty() {
            return false;
        }

        public boolean isAnimatableProperty() {
            return false;
        }

        public boolean isAdditiveProperty() {
            return false;
        }

        public int getPropertyType() {
            return SVGTypes.TYPE_URI_OR_IDENT;
        }

        public Value getDefaultValue() {
            return ValueConstants.NONE_VALUE;
        }
    }

    /** z-index: auto or an integer. */
    static class ZIndexManager extends AbstractValueManager {
        public Value createValue(LexicalUnit lu, CSSEngine engine) throws DOMException {
            switch (lu.getLexicalUnitType()) {
            case LexicalUnit.SAC_INHERIT:
                return ValueConstants.INHERIT_VALUE;
            // Only integers are accepted: "z-index: 3" gives the number 3, while "2.5" reaches the
            // default case and throws.
            case LexicalUnit.SAC_INTEGER:
                return new FloatValue(CSSPrimitiveValue.CSS_NUMBER, lu.getIntegerValue());
            case LexicalUnit.SAC_IDENT:
                if (lu.getStringValue().equalsIgnoreCase("auto")) { // NOI18N
                    return ValueConstants.AUTO_VALUE;
                }
                throw createInvalidIdentifierDOMException(lu.getStringValue());
            default:
                throw createInvalidLexicalUnitDOMException(lu.getLexicalUnitType());
            }
        }

        /**
         * A value given as a float is taken as given, with its unit type.
         */
        public Value createFloatValue(short type, float value) throws DOMException {
            return new FloatValue(type, value);
        }

        public String getPropertyName() {
            return "z-index"; // NOI18N
        }

        public boolean isInheritedProperty() {
            return false;
        }

        public boolean isAnimatableProperty() {
            return false;
        }

        public boolean isAdditiveProperty() {
            return false;
        }

        public int getPropertyType() {
            return SVGTypes.TYPE_INTEGER;
        }

        public Value getDefaultValue() {
            return ValueConstants.AUTO_VALUE;
        }
    }

    /** What the cascade asks of the screen: 96 dots an inch, medium text 16 pixels high. */
    static class Context implements CSSContext {
        public Value getSystemColor(String ident) {
            return SystemColorSupport.getSystemColor(ident);
        }

        public Value getDefaultFontFamily() {
            ListValue v = new ListValue();
            v.append(new StringValue(CSSPrimitiveValue.CSS_STRING, "SansSerif")); // NOI18N
            return v;
        }

        public float getLighterFontWeight(float f) {
            // Lighter and bolder step by 300 within 100 to 900: from 400, bolder gives 700 and
            // lighter 100; from 800, bolder gives 900.
            return Math.max(100, f - 300);
        }

        public float getBolderFontWeight(float f) {
            return Math.min(900, f + 300);
        }

        public float getPixelUnitToMillimeter() {
            // One pixel at 96 per inch is 25.4 / 96, about 0.265 mm; both pixel conversions use
            // it.
            return 25.4f / 96;
        }

        public float getPixelToMillimeter() {
            return getPixelUnitToMillimeter();
        }

        public float getMediumFontSize() {
            return 16;
        }

        /** The parent's width (auto: its parent's...), 800 pixels for the page. */
        public float getBlockWidth(Element elt) {
            return block(elt, WIDTH_INDEX, 800);
        }

        public float getBlockHeight(Element elt) {
            // Like getBlockWidth, with 600 pixels for the page.
            return block(elt, HEIGHT_INDEX, 600);
        }

        /**
         * Walks up while the parent's computed value is auto and takes the first definite one in
         * pixels. A child of an auto-width div inside a 500px div gets 500; with no parent left
         * the page size is used.
         */
        private float block(Element elt, int index, float page) {
            CSSStylableElement p = getParentCSSStylableElement(elt);
            if (p == null) {
                return page;
            }
            // The parent's engine is asked, so its override returns the unwrapped value that the
            // identity test with AUTO_VALUE needs.
            Value v = getCSSEngineForElement(p).getComputedStyle(p, null, index);
            return v == ValueConstants.AUTO_VALUE ? block(p, index, page) : v.getFloatValue();
        }

        public void checkLoadExternalResource(ParsedURL resourceURL, ParsedURL docURL) {
        }

        public boolean isDynamic() {
            // A non-dynamic engine registers no DOM listeners, which is why setDeclarations and
            // refreshStyles dispose the style maps themselves.
            return false;
        }

        public boolean isInteractive() {
            return false;
        }

        public CSSEngine getCSSEngineForElement(Element e) {
            // The element's owner document must be an XhtmlDocument; any other document fails the
            // cast.
            return ((XhtmlDocument) e.getOwnerDocument()).getCssEngine();
        }
    }
}
