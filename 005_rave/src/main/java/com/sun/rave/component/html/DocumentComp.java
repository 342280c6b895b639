/*
 * Reads and writes the page-level settings of a design view through its WebForm. Getters read the
 * DOM or the computed CSS and lock nothing. Every setter that edits the page first calls begin,
 * which takes the document's write lock under an undo label naming the property. It then changes
 * the DOM and releases the lock in a finally block. setBodyStyle and set are shared helpers that
 * turn a null or empty value into the removal of the style or attribute.
 */
package com.sun.rave.component.html;

import com.sun.rave.css2.Css;
import com.sun.rave.designer.WebForm;
import com.sun.rave.insync.live.LiveUnit;
import com.sun.rave.insync.markup.MarkupUnit;
import com.sun.rave.insync.markup.XhtmlElement;
import com.sun.rave.insync.markup.css.CssValueConstants;
import com.sun.rave.insync.markup.css.XhtmlCssEngine;
import com.sun.rave.text.Document;

import java.awt.Color;

import org.apache.batik.css.engine.value.URIValue;
import org.apache.batik.css.engine.value.Value;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The page of a design view as a component: its properties are read from the page and each change
 * is one edit of it. Title: the head's title; layout: the body's rave-layout (0 grid, 1 flow);
 * background colour and image: the body's style; style sheet: the head's link; language: the
 * html element's lang; encoding: the charset of the page directive's contentType and its
 * pageEncoding. A null value (restore default) removes the setting.
 */
public class DocumentComp {
    /**
     * Namespace of the JSP XML syntax; directive() looks up the page directive element under it.
     */
    private static final String JSP_URI = "http://java.sun.com/JSP/Page"; // NOI18N

    private final WebForm webform;

    public DocumentComp(WebForm webform) {
        this.webform = webform;
    }

    public String getId() {
        return webform.getDataObject().getName();
    }

    public LiveUnit getLiveUnit() {
        return webform.getModel().getLiveUnit();
    }

    public FileObject getFileObject() {
        return webform.getDataObject().getPrimaryFile();
    }

    public String getTitle() {
        Element title = find("title"); // NOI18N
        // A page with no html, head or title element reports an empty title instead of null.
        return title == null ? "" : title.getTextContent().trim(); // NOI18N
    }

    public void setTitle(String title) {
        // The try/finally ensures that the write lock taken by begin is released even if an edit
        // throws.
        Document doc = begin("DocTitle"); // NOI18N
        try {
            MarkupUnit markup = webform.getMarkup();
            Element head = markup.findElement("head", html(), true); // NOI18N
            Element t = markup.findElement("title", head, title != null); // NOI18N
            // A null title only removes an existing title element; when there is none, nothing is
            // changed.
            if (title == null && t != null) {
                markup.removeElement(t);
            } else if (title != null) {
                t.setTextContent(title);
            }
        } finally {
            doc.writeUnlock();
        }
    }

    public int getLayoutMode() {
        Element body = body();
        // Only the flow value counts as 1. A missing body or any other computed value gives 0, the
        // grid layout.
        return body != null && Css.getComputedStyle(body, XhtmlCssEngine.RAVE_LAYOUT_INDEX) == CssValueConstants.FLOW_VALUE
                ? 1 : 0;
    }

    public void setLayoutMode(int mode) {
        // Any mode other than 0 is written as flow; for example, 2 stores "flow".
        setBodyStyle("DocLayout", XhtmlCssEngine.RAVE_LAYOUT_INDEX, mode == 0 ? "grid" : "flow"); // NOI18N
    }

    public Color getBgColor() {
        Element body = body();
        return body == null ? null : Css.getColor(body, XhtmlCssEngine.BACKGROUND_COLOR_INDEX);
    }

    public void setBgColor(Color c) {
        // Writes the colour as six hex digits with alpha dropped; for example, Color(255, 128, 0)
        // becomes "#ff8000". Null removes the background colour from the body's local style.
        setBodyStyle("DocBgColor", XhtmlCssEngine.BACKGROUND_COLOR_INDEX, // NOI18N
                c == null ? null : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue())); // NOI18N
    }

    public String getBgImage() {
        Element body = body();
        Value v = body == null ? null : Css.getComputedStyle(body, XhtmlCssEngine.BACKGROUND_IMAGE_INDEX);
        if (v instanceof URIValue) {
            String text = v.getCssText();
            // Takes the text between "url(" and ")": "url(img/bg.png)" gives "img/bg.png". Any
            // non-URI value, including none, gives "".
            return text.substring(4, text.length() - 1);
        }
        return ""; // NOI18N
    }

    public void setBgImage(String url) {
        // A null or empty URL removes the setting. Otherwise it is wrapped, so "bg.png" is stored
        // as "url(bg.png)".
        setBodyStyle("DocBgImage", XhtmlCssEngine.BACKGROUND_IMAGE_INDEX, // NOI18N
                url == null || url.length() == 0 ? null : "url(" + url + ")"); // NOI18N
    }

    public String getStyleSheet() {
        return new Css(webform).getStyleSheetURL();
    }

    public void setStyleSheet(String url) {
        Document doc = begin("DocStyleSheet"); // NOI18N
        try {
            new Css(webform).setStyleSheetURL(url);
            // Recomputes the page's styles so that getters reading computed values, such as
            // getBgColor, reflect the new style sheet.
            Css.refreshEffectiveStyles(webform.getDOM());
        } finally {
            doc.writeUnlock();
        }
    }

    public String getLanguage() {
        Element html = html();
        return html == null ? "" : html.getAttribute("lang"); // NOI18N
    }

    public void setLanguage(String lang) {
        // A null or empty language removes the lang attribute through set, instead of writing an
        // empty one.
        Document doc = begin("DocLanguage"); // NOI18N
        try {
            set(html(), "lang", lang); // NOI18N
        } finally {
            doc.writeUnlock();
        }
    }

    public String getEncoding() {
        Element page = directive();
        if (page == null) {
            return ""; // NOI18N
        }
        String type = page.getAttribute("contentType"); // NOI18N
        int cs = type.indexOf("charset="); // NOI18N
        // For "text/html;charset=UTF-8", "charset=" starts at index 10, so the substring from 18
        // gives "UTF-8". Without a charset it falls back to pageEncoding, which is "" when that
        // attribute is absent.
        return cs >= 0 ? type.substring(cs + 8).trim() : page.getAttribute("pageEncoding"); // NOI18N
    }

    public void setEncoding(String encoding) {
        Element page = directive();
        // Without a page directive nothing is written, and the lock is never taken.
        if (page == null) {
            return;
        }
        Document doc = begin("DocEncoding"); // NOI18N
        try {
            String type = page.getAttribute("contentType"); // NOI18N
            // Removes any parameters, so "text/html;charset=ISO-8859-1" becomes "text/html".
            // Encoding "UTF-8" then gives "text/html;charset=UTF-8". A null encoding leaves the
            // bare type, with "text/html" used when the type is empty, and removes pageEncoding.
            type = type.indexOf(';') >= 0 ? type.substring(0, type.indexOf(';')) : type;
            set(page, "contentType", (type.length() > 0 ? type : "text/html") // NOI18N
                    + (encoding == null ? "" : ";charset=" + encoding)); // NOI18N
            set(page, "pageEncoding", encoding); // NOI18N
        } finally {
            doc.writeUnlock();
        }
    }

    private Document begin(String property) {
        // The undo label combines the SetPageProperty message with the property's name from
        // DocumentCompNode's bundle. The caller must call writeUnlock on the returned document.
        Document doc = webform.getDocument();
        doc.writeLock(NbBundle.getMessage(DocumentComp.class, "SetPageProperty", // NOI18N
                NbBundle.getMessage(DocumentCompNode.class, property)));
        return doc;
    }

    private void setBodyStyle(String property, int index, String value) {
        Element body = body();
        // With no body element the style is left alone and no lock or undo step is created.
        if (body == null) {
            return;
        }
        Document doc = begin(property);
        try {
            if (value == null) {
                Css.removeLocalStyleValue(body, index);
            } else {
                Css.setLocalStyleValue(body, index, value);
            }
        } finally {
            doc.writeUnlock();
        }
    }

    private static void set(Element e, String attribute, String value) {
        // Null and empty both mean "restore default", which removes the attribute.
        if (value == null || value.length() == 0) {
            e.removeAttribute(attribute);
        } else {
            e.setAttribute(attribute, value);
        }
    }

    private Element html() {
        return webform.getMarkup().findHtmlTag(webform.getDOM().getDocumentElement());
    }

    private Element body() {
        return webform.getDocument().getBody();
    }

    private Element find(String tag) {
        Element html = html();
        Element head = html == null ? null : webform.getMarkup().findElement("head", html, false); // NOI18N
        // Returns null as soon as html, head or the tag is missing. Because false is passed,
        // missing elements are only looked for and not made.
        return head == null ? null : webform.getMarkup().findElement(tag, head, false);
    }

    private Element directive() {
        // Only the first page directive is used, even if the page holds several.
        NodeList l = webform.getDOM().getElementsByTagNameNS(JSP_URI, "directive.page"); // NOI18N
        return l.getLength() > 0 ? (Element) l.item(0) : null;
    }
}
