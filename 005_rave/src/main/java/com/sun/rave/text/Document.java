package com.sun.rave.text;

import com.sun.rave.designer.WebForm;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.markup.MarkupUnit;
import com.sun.rave.insync.models.FacesModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The page of a design view as its edits see it: each user action changes the page's DOM between
 * writeLock and writeUnlock, which makes it one undoable edit of the page's model, written to the
 * page's source when the last lock goes; the view then lays the page out again.
 */
public class Document {
    private final WebForm webform;
    /**
     * The undo event of the outermost lock; null while no lock is held.
     */
    private UndoEvent event;

    public Document(WebForm webform) {
        this.webform = webform;
    }

    public WebForm getWebForm() {
        return webform;
    }

    /** Starts the edit named by the description (locks nest: the first one names it). */
    public void writeLock(String description) {
        UndoEvent ev = webform.getModel().writeLock(description);
        // Nested locks keep the first event, so every nested change is part of one undoable edit.
        if (event == null) {
            event = ev;
        }
    }

    /** Ends the edit; the last unlock writes the page and shows it anew. */
    public void writeUnlock() {
        FacesModel model = webform.getModel();
        model.writeUnlock(event);
        // The event is forgotten and the page laid out only when the model's last lock is
        // released, so nested edits cause one layout.
        if (!model.isWriteLocked()) {
            event = null;
            webform.pageChanged();
        }
    }

    /** The page's body element, null if it has none. */
    public Element getBody() {
        MarkupUnit markup = webform.getMarkup();
        Element html = markup.findHtmlTag(webform.getDOM().getDocumentElement());
        return html == null ? null : markup.findElement("body", html, false); // NOI18N
    }

    /**
     * Moves the element to the position (before the child at its offset of its node); false when
     * the position is in the element itself.
     */
    public boolean reparent(Element element, Position pos) {
        Node parent = pos.getNode();
        // Moving the element into itself or into one of its descendants would make a cycle, so
        // such a move is refused.
        for (Node n = parent; n != null; n = n.getParentNode()) {
            if (n == element) {
                return false;
            }
        }
        // Text and comment children are skipped. For example, with children text, div, text, span
        // and offset 0, the element goes before div. An offset past the last child yields null,
        // which appends the element.
        Node before = parent.getChildNodes().item(pos.getOffset());
        while (before != null && before.getNodeType() != Node.ELEMENT_NODE) {
            before = before.getNextSibling();
        }
        // Already at that place: nothing is moved and no change is reported.
        if (before == element) {
            return true;
        }
        MarkupUnit markup = webform.getMarkup();
        markup.removeElement(element);
        // The position's node must be an element, or this cast throws.
        markup.insertElement((Element) parent, element, before);
        webform.getModel().getLiveUnit().contextChanged();
        return true;
    }

    /**
     * Starts (start) or ends a batch of style changes of the element: its computed styles are
     * forgotten at the end, and with layout the page is laid out again (once the edit is over).
     */
    public void setBatchChange(Element element, boolean start, boolean layout) {
        if (start) {
            // Nothing needs doing when a batch starts.
            return;
        }
        com.sun.rave.css2.Css.clearComputedStyles(element);
        // While a write lock is held, the layout is left to the last writeUnlock, which lays the
        // page out anyway.
        if (layout && !webform.getModel().isWriteLocked()) {
            webform.pageChanged();
        }
    }
}
