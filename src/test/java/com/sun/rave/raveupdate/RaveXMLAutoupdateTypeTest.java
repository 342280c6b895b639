/*
 * Starts the IDE once, then opens Update Center from the Tools menu with no serial number present
 * and product.ibr cleared, presses OK in the dialog, and checks that its text named the url
 * attribute registered for the RaveUpdateCenter instance and that product.ibr then reads creator.
 * The property's earlier value is put back in finally.
 */
package com.sun.rave.raveupdate;

import com.sun.rave.dataconnectivity.Dialogs;
import static com.sun.rave.dataconnectivity.Dialogs.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.rave.licensemgr.LMUtil;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.filesystems.Repository;
import org.openide.windows.WindowManager;

/** The update-centre type registered in the system file system, from Tools > Update Center of the IDE as the README starts it. */
public class RaveXMLAutoupdateTypeTest {

    @BeforeClass
    public static void startIde() throws Exception {
        Dialogs.startIde();
    }

    @Test
    public void withNoSerialInstalledTheRegisteredURLIsUsedAndTheBrandingSet() throws Exception {
        // The test needs this precondition: no serial number for JSC070 is installed.
        assertNull(LMUtil.getSerialNumber("JSC070"));
        // The expected URL is read from the registration itself, so the check follows whatever the
        // layer declares.
        Object url = Repository.getDefault().getDefaultFileSystem()
                .findResource("Services/AutoupdateType/RaveUpdateCenter.instance").getAttribute("url");
        // clearProperty returns the old value, kept for the restore; clearing it first means the
        // check below sees a value the code set.
        String ibr = System.clearProperty("product.ibr");
        try {
            onEdt(() -> {
                JMenuBar bar = ((JFrame) WindowManager.getDefault().getMainWindow()).getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    if ("Tools".equals(bar.getMenu(i).getText())) {
                        JMenuItem item = bar.getMenu(i).getItem(0);
                        assertEquals("Update Center", item.getText());
                        // The click is queued instead of run here because it opens a modal dialog,
                        // which would keep onEdt from returning.
                        SwingUtilities.invokeLater(item::doClick);
                    }
                }
                return null;
            });
            String shown = Dialogs.press("Update Center", "OK");
            // The string is searched for a whole line of the form RaveUpdateCenter: url.
            assertTrue(shown, shown.contains("\nRaveUpdateCenter: " + url + "\n"));
            assertEquals("creator", System.getProperty("product.ibr"));
        } finally {
            if (ibr != null) {
                System.setProperty("product.ibr", ibr);
            }
        }
    }
}
