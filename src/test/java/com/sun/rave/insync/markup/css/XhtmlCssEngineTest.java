/*
 * Exercises XhtmlCssEngine through the numeric property indexes the designer passes in. One test
 * checks computed values of a styled div under a styled body: inherited, percentage and em
 * lengths, plus shared constant values. The other test sets and removes inline values and checks
 * the style attribute text each time. The document and engine are instance fields, and JUnit
 * builds a new instance per test, so no DOM is shared between tests.
 */
package com.sun.rave.insync.markup.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.sun.rave.insync.markup.XhtmlDocument;
import com.sun.rave.insync.markup.XhtmlElement;
import org.junit.Test;

/** The cascade rules the designer's code rests on: its property indexes and shared values. */
public class XhtmlCssEngineTest {
    private final XhtmlDocument doc = new XhtmlDocument();
    private final XhtmlCssEngine engine = doc.getCssEngine();

    /**
     * Makes an element with the given style attribute; with a null parent it becomes the
     * document's root.
     */
    private XhtmlElement element(XhtmlElement parent, String tag, String style) {
        XhtmlElement e = doc.createElement(tag);
        if (parent == null) {
            doc.appendChild(e);
        } else {
            parent.appendChild(e);
        }
        e.setAttribute("style", style);
        return e;
    }

    @Test
    public void computedValuesAtTheDesignersIndexes() {
        // The body's width and font size are the bases for the div's lengths below: 10% of 200px
        // is 20, and 2em at the inherited 10px is also 20.
        XhtmlElement body = element(null, "body", "width: 200px; font-family: Serif; font-size: 10px; font-style: oblique");
        XhtmlElement div = element(body, "div", "position: fixed; left: 10%; top: 2em; z-index: 3; background-color: transparent");
        assertSame(CssValueConstants.FIXED_VALUE, engine.getComputedStyle(div, null, 47));
        assertEquals(20, engine.getComputedStyle(div, null, 38).getFloatValue(), 0);
        assertEquals(20, engine.getComputedStyle(div, null, 40).getFloatValue(), 0);
        assertEquals(3, engine.getComputedStyle(div, null, 54).getFloatValue(), 0);
        assertSame(CssValueConstants.TRANSPARENT_RGB_VALUE, engine.getComputedStyle(div, null, 1));
        // A value the div never sets comes back as the shared AUTO constant, checked by identity.
        assertSame(CssValueConstants.AUTO_VALUE, engine.getComputedStyle(div, null, 53));
        assertSame(CssValueConstants.OBLIQUE_VALUE, engine.getComputedStyle(div, null, 27));
        // The font family is inherited as a list, and its first item is lower-cased "serif" though
        // the body writes "Serif".
        assertEquals("serif", engine.getComputedStyle(div, null, 23).item(0).getStringValue());
        assertSame(CssValueConstants.BLOCK_VALUE, engine.getComputedStyle(div, null, 21));
        // The body, which gives no layout of its own, computes to GRID at the engine's layout
        // index.
        assertSame(CssValueConstants.GRID_VALUE, engine.getComputedStyle(body, null, XhtmlCssEngine.RAVE_LAYOUT_INDEX));
    }

    @Test
    public void inlineValuesAreSetAndRemovedInTheStyleAttribute() {
        // The background url holds a semicolon, so the attribute must not be split into
        // declarations inside url(...).
        XhtmlElement div = element(null, "div", "color: red;background: url(a;b.png)");
        engine.setLocalStyleValue(div, 38, "5px");
        engine.setLocalStyleValue(div, 19, "blue");
        // Setting a property already present replaces its value in place, while a new one is
        // appended; pairs are written "name: value" and joined by "; ".
        assertEquals("color: blue; background: url(a;b.png); left: 5px", div.getAttribute("style"));
        assertEquals(5, engine.getComputedStyle(div, null, 38).getFloatValue(), 0);
        engine.removeLocalStyleValue(div, 19);
        engine.removeLocalStyleValue(div, 38);
        assertSame(CssValueConstants.AUTO_VALUE, engine.getComputedStyle(div, null, 38));
        // After the two removals only the background declaration is left, and removing index 0
        // still leaves exactly that text.
        engine.removeLocalStyleValue(div, 0);
        assertEquals("background: url(a;b.png)", div.getAttribute("style"));
        engine.setLocalStyleValue(div, 19, "red");
        // The attribute is dropped outside the engine after a value was set; the set and remove
        // that follow must not bring back the earlier red value or leave an empty style attribute.
        div.removeAttribute("style");
        engine.setLocalStyleValue(div, 47, "absolute");
        engine.removeLocalStyleValue(div, 47);
        assertFalse(div.hasAttribute("style"));
    }
}
