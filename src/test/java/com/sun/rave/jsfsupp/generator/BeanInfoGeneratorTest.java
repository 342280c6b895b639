/*
 * Runs BeanInfoGenerator over the html-components.xml resource on the class path, then applies two
 * overlays: one written to a temporary file and one that does not exist. It generates sources into
 * a temporary folder and checks that the overlay's values reach the HtmlInputText output. Finally
 * it compiles every generated file with a separate javac process and fails with the compiler's
 * log.
 */
package com.sun.rave.jsfsupp.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The generator, called as its API says, on the shipped component config file. */
public class BeanInfoGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesBeanInfoSourcesThatCompileWithOverlaysApplied() throws Exception {
        // The overlay sets an instance name, tray status and a property category; its displayName
        // is expected not to win, since the source must still say "Text Field".
        File overlay = tmp.newFile("overlay.xml");
        Files.write(overlay.toPath(), ("<components><component class='javax.faces.component.html.HtmlInputText' displayName='ignored'"
            + " instanceName='nameField' trayComponent='true'><property name='maxlength' category='GENERAL'/></component></components>").getBytes("UTF-8"));
        File out = tmp.newFolder("out");

        BeanInfoGenerator generator = new BeanInfoGenerator();
        generator.setRootPath(out.getPath());
        generator.parse(getClass().getResource("/javax/faces/component/html/html-components.xml"), "components");
        generator.parseOverlay(overlay.toURI().toURL(), "components");
        // Points at a file that was never created; generation must still run and produce the same
        // component count.
        generator.parseOverlay(new File(tmp.getRoot(), "missing.xml").toURI().toURL(), "components");
        generator.generate(true);
        // Six components come out of the parsed config.
        assertEquals(6, generator.getComponents().length);

        // The generated base class lands under the root path in folders matching its package.
        File text = new File(out, "javax/faces/component/html/HtmlInputTextBeanInfoBase.java");
        String source = new String(Files.readAllBytes(text.toPath()), "UTF-8");
        assertTrue(source.contains("INSTANCE_NAME, \"nameField\"") && source.contains("TRAY_COMPONENT, Boolean.TRUE")
            && source.contains("prop_maxlength.setValue(Constants.PropertyDescriptor.CATEGORY, PropCategories.GENERAL)")
            && source.contains("setDisplayName(\"Text Field\")"));

        // javac runs in a process of its own: the test JVM leaves the compiler module out.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/javac").getPath(),
            "-nowarn", "-d", tmp.newFolder("classes").getPath(), "-cp", System.getProperty("java.class.path")));
        // Every file in the generated html package goes on the command line; listFiles returns
        // null if that folder is absent.
        for (File f : new File(out, "javax/faces/component/html").listFiles()) {
            command.add(f.getPath());
        }
        Process javac = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output and errors are merged and read to the end before waitFor, so a full pipe cannot
        // stall javac; the log is the assertion message, so a failure shows the compiler errors.
        String log = new String(javac.getInputStream().readAllBytes());
        assertEquals(log, 0, javac.waitFor());
    }
}
