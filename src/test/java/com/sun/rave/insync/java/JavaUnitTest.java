/*
 * Checks the Java source model of a page bean against files in a temporary source root that is
 * exposed as a local file system. Each test writes sources to disk, builds a JavaUnit over the
 * file object and syncs it. It then reads values, edits the model, or prints the model back
 * through writeTo and compares text. Unchanged code must round-trip character for character, and
 * edits must reach the file on flush. A failed parse must report its file and line until a sync of
 * fixed text clears the errors.
 */
package com.sun.rave.insync.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.rave.insync.ParserAnnotation;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;

/** The Java source model of a page bean: read, written back, edited, evaluated, with its errors. */
public class JavaUnitTest {
    /**
     * A fresh folder per test, deleted afterwards, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalFileSystem fs;

    /**
     * Points a new local file system at the current test's folder before each test.
     */
    @Before
    public void sourceRoot() throws Exception {
        fs = new LocalFileSystem();
        fs.setRootDirectory(tmp.getRoot());
    }

    /**
     * Writes the text as UTF-8 under the root, creating parent folders. It then refreshes the file
     * system so that a new or changed file is found, and returns its file object.
     */
    private FileObject write(String path, String text) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        fs.refresh(false);
        return fs.findResource(path);
    }

    /**
     * Builds a unit with no class loader and requires its first sync to succeed.
     */
    private JavaUnit unit(String path, String text) throws Exception {
        JavaUnit unit = new JavaUnit(write(path, text), null);
        assertTrue(unit.sync());
        return unit;
    }

    /**
     * Prints the unit's current model rather than the file, so edits show before any flush.
     */
    private static String text(JavaUnit unit) throws Exception {
        StringWriter w = new StringWriter();
        unit.writeTo(w);
        return w.toString();
    }

    @Test
    public void aBeanIsWrittenBackAsItWasRead() throws Exception {
        // Covers comments, imports, escaped string initializers, many statement kinds, an
        // anonymous class and an inner class; the exact text must come back.
        String src = "/*\n * Page bean of Page1.\n */\npackage p;\n\nimport java.util.ArrayList;\nimport java.util.*;\n\n"
            + "/**\n * The bean.\n */\npublic class Page1 extends Object implements Runnable {\n\n"
            + "    // the names shown\n    private List names = new ArrayList();\n    private int count = -1;\n"
            + "    protected static final String TITLE = \"Page \\\"one\\\"\\n\";\n\n"
            + "    public Page1() {\n        super();\n    }\n\n    /** Runs once. */\n    public void run() {\n"
            + "        for (int i = 0; i < 10; i++) {\n            names.add(\"n\" + i);  // each\n        }\n"
            + "        if (count > 0 && !names.isEmpty()) {\n            count += 2;\n        } else {\n            return;\n        }\n"
            + "        try {\n            Object o = (String) names.get(0);\n            boolean b = o instanceof String;\n"
            + "        } catch (RuntimeException e) {\n            throw new IllegalStateException(e.getMessage());\n"
            + "        } finally {\n            count--;\n        }\n        switch (count) {\n            case 0:\n"
            + "                break;\n            default:\n                count = count == 1 ? 2 : 3;\n        }\n"
            + "        do {\n            count--;\n        } while (count > 0);\n        while (true) {\n            break;\n        }\n"
            + "        assert count == 0 : \"zero\";\n        Runnable r = new Runnable() {\n            public void run() {\n            }\n        };\n"
            + "        int[] xs = new int[] { 1, 2 };\n    }\n\n    class Inner {\n        String name;\n    }\n    // the end\n}\n";
        assertEquals(src, text(unit("p/Page1.java", src)));
    }

    @Test
    public void aDeclarationOfTwoFieldsIsWrittenAsOneEach() throws Exception {
        // The two-name declaration is split into one declaration per name, each with its
        // initializer printed as a value, so 0x1F becomes 31. Only the second keeps the trailing
        // comment and its spacing.
        JavaUnit unit = unit("p/Two.java", "package p;\n\npublic class Two {\n    private int count = 0, max = 0x1F;   // two at once\n}\n");
        assertEquals(Integer.valueOf(31), unit.getClazz("Two").getField("max").getInitializer().getValue());
        assertEquals("package p;\n\npublic class Two {\n    private int count = 0;\n    private int max = 31;   // two at once\n}\n",
            text(unit));
    }

    @Test
    public void forLoopsAndInitializerBlocksAreWrittenBackAsTheyWereRead() throws Exception {
        // Empty for clauses, two-variable init and update lists, and static and instance
        // initializer blocks with comments must all print unchanged.
        String src = "package p;\n\npublic class Loops {\n    static int count;\n\n    // set once\n    static {\n"
            + "        count = 3;  // three\n    }\n\n    {\n        count++;\n    }\n\n    void run() {\n"
            + "        for (int k = 0; ; k++) {\n        }\n        for (;;) {\n        }\n"
            + "        for (int k = 0, l = 1; k < 10; k++, l++) {\n        }\n    }\n}\n";
        assertEquals(src, text(unit("p/Loops.java", src)));
    }

    @Test
    public void editsAreWrittenBack() throws Exception {
        FileObject fo = write("p/Bean.java", "package p;\n\npublic class Bean {\n\n    private String name;\n    private int unused;\n\n"
            + "    public void setName(String name) {\n        this.name = name;\n        System.out.println(name);\n    }\n}\n");
        JavaUnit unit = new JavaUnit(fo, null);
        // The sync result is not checked here; the edits below rely on the classes it parses.
        unit.sync();
        Clazz bean = unit.getClazz("Bean");
        bean.removeField(bean.getField("unused"));
        Method setName = bean.getMethods("setName")[0];
        setName.addParameter(null, "quiet", "boolean");
        // Statement 1 of setName is the println; it and the removed field leave no lines behind.
        setName.getBody().removeStatement(setName.getBody().getStatements()[1]);
        // New members are printed after the existing ones, each after a blank line, as the
        // expected text shows.
        bean.addField(null, "count", "int").setModifiers(0x2);
        Method getCount = bean.addMethod(null, "getCount", "int");
        getCount.setModifiers(0x1);
        // Adds a return statement to the new body and gives it an identifier expression naming the
        // field.
        Statement.Return ret = (Statement.Return)getCount.addBody().addStatement(null, Statement.RETURN);
        ((Identifier)ret.setExpression(Expression.IDENT)).setSymbol("count");
        // Edits mark the unit modified; flush writes them to the file object, which is then read
        // directly.
        assertTrue(unit.isModified());
        unit.flush();
        assertEquals("package p;\n\npublic class Bean {\n\n    private String name;\n\n"
            + "    public void setName(String name, boolean quiet) {\n        this.name = name;\n    }\n\n"
            + "    private int count;\n\n    public int getCount() {\n        return count;\n    }\n}\n",
            new String(fo.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void expressionsHaveValues() throws Exception {
        // Each initializer evaluates to a Java value: signs, suffixes, escapes, negation,
        // parentheses and casts are folded, instanceof is computed, the Math call and the
        // constructor yield their results, and the array literal becomes an array.
        JavaUnit unit = unit("p/Values.java", "package p;\n\npublic class Values {\n    int i = -5;\n    long l = 7L;\n"
            + "    char c = 'q';\n    String s = \"a\\tb\";\n    boolean t = !false;\n    int p = (3);\n    Object o = (Object) \"x\";\n"
            + "    boolean is = \"x\" instanceof String;\n    int max = java.lang.Math.max(1, 2);\n"
            + "    Integer boxed = new Integer(5);\n    String[] arr = new String[] { \"a\", \"b\" };\n}\n");
        Clazz values = unit.getClazz("Values");
        assertEquals(Integer.valueOf(-5), values.getField("i").getInitializer().getValue());
        assertEquals(Long.valueOf(7), values.getField("l").getInitializer().getValue());
        assertEquals(Character.valueOf('q'), values.getField("c").getInitializer().getValue());
        assertEquals("a\tb", values.getField("s").getInitializer().getValue());
        assertEquals(Boolean.TRUE, values.getField("t").getInitializer().getValue());
        assertEquals(Integer.valueOf(3), values.getField("p").getInitializer().getValue());
        assertEquals("x", values.getField("o").getInitializer().getValue());
        assertEquals(Boolean.TRUE, values.getField("is").getInitializer().getValue());
        assertEquals(Integer.valueOf(2), values.getField("max").getInitializer().getValue());
        assertEquals(Integer.valueOf(5), values.getField("boxed").getInitializer().getValue());
        assertArrayEquals(new String[] {"a", "b"}, (Object[])values.getField("arr").getInitializer().getValue());

        // and the other way: an expression made from a value
        Field arr = values.getField("arr");
        // Builds an array expression from a value for the field's variable; both its value and its
        // printed form must show the new elements.
        arr.setInitializer(new Expression.NewArray(arr.var, new String[] {"x", "y"}));
        assertArrayEquals(new String[] {"x", "y"}, (Object[])arr.getInitializer().getValue());
        assertTrue(text(unit).contains("    String[] arr = new String[] { \"x\", \"y\" };\n"));
    }

    @Test
    public void parseErrorsGiveFileLineAndText() throws Exception {
        FileObject fo = write("p/Bad.java", "package p;\n\npublic class Bad {\n    int x = ;\n}\n");
        JavaUnit unit = new JavaUnit(fo, null);
        assertFalse(unit.sync());
        assertTrue(unit.isBusted());
        ParserAnnotation[] errors = unit.getErrors();
        assertEquals(1, errors.length);
        assertSame(fo, errors[0].getFileObject());
        assertEquals(4, errors[0].getLine());
        assertTrue(errors[0].getMessage(), errors[0].getMessage().contains("\";\""));

        // Fixing the file and syncing the same unit again clears the errors.
        write("p/Bad.java", "package p;\n\npublic class Bad {\n    int x = 1;\n}\n");
        assertTrue(unit.sync());
        assertEquals(0, unit.getErrors().length);
    }

    @Test
    public void typeNamesResolveFromTheSourcePathAndClassPath() throws Exception {
        write("p/Helper.java", "package p;\n\npublic class Helper {\n}\n");
        write("q/Tool.java", "package q;\n\npublic class Tool {\n}\n");
        String src = "package p;\n\nimport q.Tool;\n\npublic class Page1 implements Runnable {\n    Helper helper = new Helper();\n"
            + "    Tool tool;\n    Missing missing;\n\n    public void run() {\n    }\n\n"
            + "    public String find(String key, int n) {\n        return key;\n    }\n}\n";
        // With an empty class loader, Helper resolves from the same package and Tool through the
        // import, while an unknown name keeps its simple form.
        JavaUnit unit = new JavaUnit(write("p/Page1.java", src), new URLClassLoader(new URL[0]));
        unit.sync();
        Clazz page = unit.getClazz("Page1");
        assertEquals("p.Helper", page.getField("helper").getType().getFullname());
        assertEquals("q.Tool", page.getField("tool").getType().getFullname());
        assertEquals("Missing", page.getField("missing").getType().getFullname());
        assertTrue(page.isTypeOf("java.lang.Runnable"));
        // Method lookup matches parameter types exactly: long does not match int, and a lookup
        // with the wrong parameter count gives null.
        assertEquals(1, page.getMethods("find", new Class[] {String.class, int.class}, String.class).length);
        assertEquals(0, page.getMethods("find", new Class[] {String.class, long.class}, String.class).length);
        assertNull(page.getMethod("find", new Class[] {String.class}));
        // Resolving types must not change the printed text.
        assertEquals(src, text(unit));
    }

    @Test
    public void treeDump() throws Exception {
        String src = "package p;\n\n/** A. */\nclass A {\n    int x = 1;\n}\n";
        FileObject fo = write("p/A.java", src);
        SourceBuffer source = new SourceBuffer(src.toCharArray(), src.length());
        BufferRunQueue runs = new BufferRunQueue();
        com.sun.tools.javac.tree.Tree.TopLevel tree =
            new Builder(fs, new URLClassLoader(new URL[0]), tmp.getRoot().getPath()).buildTree("A.java", fo, source, runs);
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        new DumpScanner(runs, tree, pw).scan(tree);
        pw.flush();
        String dump = out.toString();
        // Offsets are character positions with an exclusive end. The class starts at 22, after the
        // package line, the blank line and the doc comment (11 + 1 + 10 characters), and ends at
        // 48, one past its closing brace. The whole file is 49 characters long.
        assertTrue(dump, dump.startsWith("TopLevel @ 0-49   file:A.java pkg:p\n    Ident @ 8-9  \"p\"\n"));
        assertTrue(dump, dump.contains("    ClassDef @ 22-48  \"A\"\n        VarDef @ 40-46  \"x\"\n"
            + "            TypeIdent @ 36-39  int (4)\n            Literal @ 44-45  1\n"));
    }
}
