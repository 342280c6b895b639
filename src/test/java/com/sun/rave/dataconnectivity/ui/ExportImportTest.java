/*
 * Exports two data sources through the Export dialog, then imports the same file through the
 * Import dialog while the originals are still in the shared model. Each import therefore arrives
 * under a _1 suffix. Each copy is compared field by field with its original, including a password
 * with XML-special characters and an empty and a non-empty validation query. Dialogs are opened
 * with Dialogs.later and driven from the test thread by matching windows and pressing their
 * buttons.
 */
package com.sun.rave.dataconnectivity.ui;

import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.Dialogs;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

/** Export All writes the data sources to a file; Import reads it back, clashing names made unique. */
public class ExportImportTest {
    @BeforeClass
    public static void start() throws Exception {
        Dialogs.startIde();
    }

    @Test
    public void anExportedFileImportsBackIntoEqualDataSources() throws Exception {
        DataSourceInfoModel model = DataSourceInfoModel.getInstance();
        // The password holds &, < and a double quote, and alpha's validation query is empty while
        // beta's is set, so the round trip covers escaping and both cases.
        DataSourceInfo alpha = new DataSourceInfo("Alpha", "org.example.Driver", "jdbc:example://h/a", "", "a", "p&<\"");
        DataSourceInfo beta = new DataSourceInfo("Beta", "org.example.Driver", "jdbc:example://h/b", "VALUES 1", "b", "q");
        model.addConnection(alpha);
        model.addConnection(beta);
        File file = new File(Files.createTempDirectory("export").toFile(), "sources.xml");
        try {
            Dialogs.later(() -> new ExportDataSourcesDialog().displayDialog());
            // The lambda returns null for any other window; for the export window it puts the
            // target path in the first text field.
            Dialogs.on(d -> {
                if (!"Export Data Sources".equals(d.getTitle())) {
                    return null;
                }
                Dialogs.find(d, JTextField.class).get(0).setText(file.getPath());
                return d;
            });
            Dialogs.press("Export Data Sources", "OK");
            // The information message must name the file written.
            assertTrue(Dialogs.press("Information", "OK").contains(" data sources exported to " + file.getPath()));

            Dialogs.later(() -> new ImportDataSourcesDialog().displayDialog());
            // Only a window holding a file chooser is acted on: the exported file is selected and
            // approved there.
            Dialogs.on(d -> {
                for (JFileChooser chooser : Dialogs.find(d, JFileChooser.class)) {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                    return d;
                }
                return null;
            });
            // OK is pressed only once the import table shows at least both rows.
            Dialogs.on(d -> "Import Data Sources".equals(d.getTitle())
                    && Dialogs.find(d, JTable.class).get(0).getRowCount() >= 2 ? d : null);
            Dialogs.press("Import Data Sources", "OK");
            // The import completes asynchronously; Beta_1 is polled for at most 50 times at 100
            // ms.
            for (int i = 0; i < 50 && model.getDataSourceInfoByName("Beta_1") == null; i++) {
                Thread.sleep(100);
            }
            for (DataSourceInfo orig : new DataSourceInfo[] {alpha, beta}) {
                // The names clash with the originals still in the model, so the copies are
                // expected as Alpha_1 and Beta_1.
                DataSourceInfo copy = model.getDataSourceInfoByName(orig.getName() + "_1");
                assertNotNull(orig.getName() + "_1 not imported", copy);
                assertEquals(orig.getDriverClassName(), copy.getDriverClassName());
                assertEquals(orig.getUrl(), copy.getUrl());
                assertEquals(orig.getValidationQuery(), copy.getValidationQuery());
                assertEquals(orig.getUsername(), copy.getUsername());
                assertEquals(orig.getPassword(), copy.getPassword());
                // Copies are removed in the loop and originals in finally, leaving the shared
                // model as it was.
                model.removeConnection(copy);
            }
        } finally {
            model.removeConnection(alpha);
            model.removeConnection(beta);
        }
    }
}
