/*
 * Tests MarkupUnit against a real file in a temporary folder: each test writes Page1.jsp, syncs a
 * unit over it, then edits the source DOM and flushes back to disk. The checks are that the text
 * survives a read unchanged, that a flush alters only what was edited, and that moving a node onto
 * itself leaves it in place. A page that fails to parse keeps its file untouched until a later
 * sync reads a well-formed one.
 */
package com.sun.rave.insync.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.LocalFileSystem;
import org.w3c.dom.Element;

/** A page's markup is written back as it was read, but for the edits; a page that doesn't read is left alone. */
public class MarkupUnitTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds an XML declaration, an internal DTD subset, comments, entity references in text and in
     * an attribute, an empty script element, a self-closed element and a CDATA section; getText
     * must return every one of them character for character.
     */
    private static final String PAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE jsp:root [ <!ENTITY x \"y\"> ]>\n<!-- the page -->\n"
            + "<jsp:root version=\"1.2\" xmlns:h=\"http://java.sun.com/jsf/html\" xmlns:jsp=\"http://java.sun.com/JSP/Page\">\n"
            + "    <html><head><title>A &amp; B &lt; C</title><script src=\"a.js\"></script></head>\n"
            + "        <body style=\"color: red\" class=\"&quot;q&quot;\">\n"
            + "            <h:form id=\"form1\"/><![CDATA[ a < b ]]><!-- end -->\n"
            + "        </body>\n    </html>\n</jsp:root>\n";

    /**
     * Writes the text as UTF-8, mounts the temporary root as a LocalFileSystem so findResource
     * resolves the bare name, and syncs so the DOM is parsed before the test uses it;
     * TemporaryFolder.newFile throws if the file exists, so this is called once per test.
     */
    private MarkupUnit unit(String text) throws Exception {
        File f = tmp.newFile("Page1.jsp");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(tmp.getRoot());
        MarkupUnit unit = new MarkupUnit(fs.findResource("Page1.jsp"));
        unit.sync();
        return unit;
    }

    /**
     * Reads the file from disk, so assertions see what flush wrote rather than the unit's own
     * text.
     */
    private String file() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "Page1.jsp").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aPageIsWrittenBackAsItWasReadButForTheEdits() throws Exception {
        MarkupUnit unit = unit(PAGE);
        assertEquals(PAGE, unit.getText());
        Element form = (Element) unit.getSourceDom().getElementsByTagName("h:form").item(0);
        // The unit is asked for the prefix of the html namespace with "h" suggested; the root
        // already binds h, and the expected text below shows the element serialized as
        // h:commandButton.
        Element button = unit.getSourceDom().createElementNS("http://java.sun.com/jsf/html",
                unit.getNamespacePrefix("http://java.sun.com/jsf/html", "h") + ":commandButton");
        unit.insertElement(form, button, null);
        unit.getSourceDom().getDocumentElement().setAttribute("xmlns:f", "http://java.sun.com/jsf/core");
        unit.flush();
        // The self-closed form is opened up, the button goes one level deeper (16 spaces against
        // the form's 12) and the end tag returns to 12; the new xmlns:f lands after the root's
        // existing attributes, and every other byte equals PAGE.
        assertEquals(PAGE.replace("<h:form id=\"form1\"/>", "<h:form id=\"form1\">\n                <h:commandButton/>\n            </h:form>")
                .replace("JSP/Page\">", "JSP/Page\" xmlns:f=\"http://java.sun.com/jsf/core\">"), file());

        // Once the button is gone, the form keeps separate start and end tags with the newline and
        // indentation, instead of returning to the self-closed form.
        unit.removeElement(button);
        unit.flush();
        assertTrue(file().contains("<h:form id=\"form1\">\n            </h:form>"));
    }

    @Test
    public void anElementPutInItsOwnPlaceStaysThere() throws Exception {
        MarkupUnit unit = unit(PAGE);
        Element form = (Element) unit.getSourceDom().getElementsByTagName("h:form").item(0);
        org.w3c.dom.Node body = form.getParentNode(), next = form.getNextSibling();
        // Inserting a node before itself and replacing it with itself must be no-ops: the same
        // parent and the same next sibling afterwards.
        body.insertBefore(form, form);
        body.replaceChild(form, form);
        assertSame(body, form.getParentNode());
        assertSame(next, form.getNextSibling());
    }

    @Test
    public void aPageThatDoesNotReadIsNotWrittenAndIsReadOnceMended() throws Exception {
        MarkupUnit unit = unit("<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\">\n  <p>\n</jsp:root>\n");
        assertTrue(unit.isBusted());
        assertEquals(3, unit.getErrors()[0].getLine());
        // A DOM edit on a unit that failed to parse is flushed, yet the file must keep its
        // original text.
        unit.getSourceDom().appendChild(unit.getSourceDom().createElement("p"));
        unit.flush();
        assertEquals("<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\">\n  <p>\n</jsp:root>\n", file());

        // A well-formed page is written behind the unit's back; sync reports true, the failure
        // state clears and the new root p carries the text "a".
        Files.write(new File(tmp.getRoot(), "Page1.jsp").toPath(), "<p>a</p>".getBytes(StandardCharsets.UTF_8));
        assertTrue(unit.sync());
        assertFalse(unit.isBusted());
        assertEquals("a", unit.getSourceDom().getDocumentElement().getTextContent());
    }
}
