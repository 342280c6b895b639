/*
 * Drives the web service designer inside a started IDE as a user would, through its menu action,
 * popup menus, modal dialogs and mouse events. Before each test the designer is opened, its canvas
 * cleared and one box added, and the tests then read that box's labels. Swing state is read and
 * changed only through onEdt. waitFor polls a condition there because menu items and dialog
 * buttons are clicked with invokeLater and act later.
 */
package com.sun.rave.websvc.designer;

import com.sun.rave.dataconnectivity.Dialogs;
import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.*;

import com.sun.rave.websvc.actions.WSDesignerAction;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** The web service designer's jobs, from View > Web Service Designer of the IDE as the README starts it. */
public class WSDesignerTest {
    private WSDesigner designer;
    private DesignerPane pane;
    private WSPanel box;

    @BeforeClass
    public static void startIde() throws Exception {
        Dialogs.startIde();
    }

    /** Opens the designer as the menu item does and starts each job from one new box. */
    @Before
    public void openWithANewBox() throws Exception {
        // Runs the action on the event thread, then takes the designer from the registry of opened
        // top components, so designer is null if the action opened none.
        designer = onEdt(() -> {
            ((WSDesignerAction) SystemAction.get(WSDesignerAction.class)).performAction();
            return opened();
        });
        pane = onEdt(() -> find(designer, DesignerPane.class).get(0));
        waitFor(() -> pane.isShowing());
        // Clearing first removes boxes that earlier tests left on the canvas, so each test sees
        // exactly one box; each wait checks the child count because the clicks land later.
        choose(pane, "Clear Canvas");
        waitFor(() -> pane.getComponentCount() == 0);
        choose(pane, "Add Web Service");
        waitFor(() -> pane.getComponentCount() == 1);
        box = onEdt(() -> find(pane, WSPanel.class).get(0));
        waitFor(() -> labels().contains("getFlightInfo ()"));
    }

    @AfterClass
    public static void closeViews() throws Exception {
        onEdt(() -> {
            for (Object tc : TopComponent.getRegistry().getOpened().toArray()) {
                if (tc instanceof WSDesigner || tc instanceof WSJavaSources) {
                    ((TopComponent) tc).close();
                }
            }
            return null;
        });
    }

    @Test
    public void designerOpensInTheDocumentAreaWithItsBox() throws Exception {
        onEdt(() -> {
            assertTrue(designer.isOpened());
            assertTrue(SwingUtilities.isDescendingFrom(designer, WindowManager.getDefault().getMainWindow()));
            assertEquals("multi_view", WindowManager.getDefault().findMode(designer).getFrameType());
            assertEquals(List.of("getFlightInfo ()", "getHotelInfo ()", "getCarRentalInfo ()"), labels());
            // closed and opened again: the same designer, its boxes kept
            assertTrue(designer.close());
            ((WSDesignerAction) SystemAction.get(WSDesignerAction.class)).performAction();
            assertSame(designer, opened());
            assertEquals(1, find(designer, DesignerPane.class).size());
            assertEquals(3, labels().size());
            return null;
        });
    }

    @Test
    public void canvasPopupAddsRefreshesAndClears() throws Exception {
        choose(pane, "Add Web Service");
        waitFor(() -> find(pane, WSPanel.class).size() == 2);
        choose(pane, "Refresh");
        choose(pane, "Clear Canvas");
        waitFor(() -> pane.getComponentCount() == 0 && pane.getWSDLPanel() == null);
    }

    @Test
    public void addMethodShowsOnTheBoxAndInTheServiceInfo() throws Exception {
        choose(box, "Add Method");
        enter(AddMethodDlg.class, "getWeather", "Ok");
        waitFor(() -> labels().contains("getWeather ()"));
        assertTrue(box.getWSInfo().toString().contains("Method = getWeather\n"));
        // cancelled: nothing added
        choose(box, "Add Method");
        enter(AddMethodDlg.class, "nothing", "Cancel");
        // Cancel gives no change to wait for, so a fixed pause lets any stray addition appear
        // before counting: the three starting labels plus getWeather make four.
        Thread.sleep(300);
        assertEquals(4, onEdt(() -> labels().size()).intValue());
        assertFalse(box.getWSInfo().toString().contains("nothing"));
    }

    @Test
    public void theCanvasDrawsAMethodAddedBeforeItIsShown() throws Exception {
        // Paints a bare canvas and one given a method before it was ever shown into two 400 by 300
        // images, off screen on the event thread; any differing pixel shows the method name was
        // drawn.
        java.awt.image.BufferedImage[] images = onEdt(() -> {
            WSCanvas plain = new WSCanvas(), withMethod = new WSCanvas();
            withMethod.addMethod("getWeather");
            java.awt.image.BufferedImage[] painted = new java.awt.image.BufferedImage[2];
            WSCanvas[] canvases = {plain, withMethod};
            for (int i = 0; i < 2; i++) {
                canvases[i].setSize(400, 300);
                painted[i] = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
                // a second update, as a repaint would, keeps the name
                canvases[i].update(painted[i].createGraphics());
                canvases[i].update(painted[i].createGraphics());
            }
            return painted;
        });
        int differing = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                differing += images[0].getRGB(x, y) != images[1].getRGB(x, y) ? 1 : 0;
            }
        }
        assertTrue(differing > 0);
    }

    @Test
    public void addVariableAsksOnceAndKeepsTheField() throws Exception {
        choose(box, "Add Variable");
        enter(AddVariableDlg.class, "city", "Ok");
        Thread.sleep(300);
        assertNull("a second dialog", onEdt(() -> showing(AddVariableDlg.class)));
        // The field line must be the whole text after the fields header, so a second Field = city
        // line would fail the check.
        assertTrue(box.getWSInfo().toString().endsWith("***** & fields *****\nField = city\n"));
    }

    @Test
    public void deleteMethodFromALabelsPopup() throws Exception {
        // Index 1 in depth-first order is the second label, getHotelInfo ().
        JLabel hotel = onEdt(() -> find(box, JLabel.class).get(1));
        waitFor(() -> {
            // a right press, the popup trigger on this platform
            hotel.dispatchEvent(new MouseEvent(hotel, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            return click("Delete Method");
        });
        waitFor(() -> labels().equals(List.of("getFlightInfo ()", "getCarRentalInfo ()")));
    }

    @Test
    public void generateWsdlAddsItsBoxWhichAMethodMarksStale() throws Exception {
        choose(box, "Generate WSDL");
        waitFor(() -> find(pane, WSDLPanel.class).size() == 1);
        WSDLPanel wsdl = pane.getWSDLPanel();
        // Generating marks the box current; adding a method afterwards must clear that flag and
        // change the WSDL box's background from the colour saved here.
        assertTrue(box.getisWSDLCurrent());
        java.awt.Color current = wsdl.getBackground();
        choose(box, "Add Method");
        enter(AddMethodDlg.class, "getWeather", "Ok");
        waitFor(() -> !box.getisWSDLCurrent() && !wsdl.getBackground().equals(current));
    }

    @Test
    public void generateTestClientAddsItsBox() throws Exception {
        choose(box, "Generate Test Client");
        waitFor(() -> find(pane, WSClientPanel.class).size() == 1
                && find(pane, JLabel.class).stream().anyMatch(l -> "W/S client".equals(l.getText()) && l.getWidth() > 0));
    }

    @Test
    public void doubleClickOpensTheSourceView() throws Exception {
        onEdt(() -> {
            // A single press carrying click count 2 stands for the double click; no release or
            // click event is sent.
            box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 20, 200, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        waitFor(() -> {
            TopComponent tc = TopComponent.getRegistry().getActivated();
            return tc instanceof WSJavaSources && tc.isOpened()
                    && find(tc, JTextArea.class).get(0).getText().contains("public @webservice class WebService1");
        });
    }

    /**
     * Returns the first opened WSDesigner in registry order, or null when none is open; callers
     * run it on the event thread.
     */
    private static WSDesigner opened() {
        for (Object tc : TopComponent.getRegistry().getOpened()) {
            if (tc instanceof WSDesigner) {
                return (WSDesigner) tc;
            }
        }
        return null;
    }

    /** The texts of the box's method labels, top to bottom. */
    private List<String> labels() {
        List<String> texts = new ArrayList<>();
        // Reads every JLabel under the box depth-first, so the order follows the box's child
        // components.
        for (JLabel l : find(box, JLabel.class)) {
            texts.add(l.getText());
        }
        return texts;
    }

    /** Shows the component's popup, as a right click does, and picks the item (shown again if it closed at once). */
    private static void choose(Component c, String item) throws Exception {
        // Each poll builds the popup again at a fixed point, (20,200) on a box or (700,500) on the
        // pane, and stops once the item is found showing and clicked.
        waitFor(() -> {
            if (c instanceof WSPanel) {
                ((WSPanel) c).createPopup(new Point(20, 200));
            } else {
                ((DesignerPane) c).createPopup(new Point(700, 500));
            }
            return click(item);
        });
    }

    /** Clicks the showing menu item, later on the event thread (its dialogs are modal). */
    private static boolean click(String item) {
        // Searches all windows because a popup menu may sit in its own window rather than inside
        // the designer.
        for (Window w : Window.getWindows()) {
            for (JMenuItem mi : find(w, JMenuItem.class)) {
                if (mi.isShowing() && item.equals(mi.getText())) {
                    // Posted rather than called, since the item may open a modal dialog whose loop
                    // would block this call, which runs on the event thread inside waitFor.
                    SwingUtilities.invokeLater(mi::doClick);
                    return true;
                }
            }
        }
        return false;
    }

    private static Window showing(Class<? extends Window> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    /** Waits for the dialog, types the name into its first field and presses the button. */
    private static void enter(Class<? extends Window> dialog, String name, String button) throws Exception {
        waitFor(() -> {
            Window w = showing(dialog);
            if (w == null) {
                return false;
            }
            // Fills the first text field found depth-first, so the name field must come before any
            // other field in the dialog.
            find(w, JTextField.class).get(0).setText(name);
            for (AbstractButton b : find(w, AbstractButton.class)) {
                if (button.equals(b.getText())) {
                    // Every button with that text is clicked later, for the same modal reason as
                    // in click(); the poll returns true even when no button matched.
                    SwingUtilities.invokeLater(b::doClick);
                }
            }
            return true;
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 tries 50 ms apart, about five seconds plus the time each check takes, before
        // the test fails.
        for (int i = 0; i < 100; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("not reached");
    }

    /**
     * Walks the tree pre-order and keeps descending into matches, so a match nested inside another
     * match is listed too, after its parent.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
