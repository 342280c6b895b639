/*
 * Stand-in for the platform's Ant module (org.apache.tools.ant.module), which this project does
 * not hold. Written from this project's callers only; see README "Stand-ins". The loader of Ant
 * build scripts: an XML file whose root element is <project> is an Ant script, and its
 * DataObject is the script's AntProjectCookie (which AntTargetExecutor runs).
 */
package org.apache.tools.ant.module;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.module.api.AntProjectCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;

public class AntScriptLoader extends UniFileLoader {

    /** The first element of an XML text, after its declaration, comments and doctype. */
    private static final Pattern FIRST_ELEMENT =
            Pattern.compile("\\A(?:\\s|<\\?.*?\\?>|<!--.*?-->|<!DOCTYPE[^>]*>)*<([\\w:.-]+)", Pattern.DOTALL);

    public AntScriptLoader() {
        super("org.apache.tools.ant.module.AntScriptLoader$AntScript"); // NOI18N
    }

    protected FileObject findPrimaryFile(FileObject fo) {
        if (!fo.isData() || !"xml".equals(fo.getExt())) { // NOI18N
            return null;
        }
        byte[] head = new byte[4096];
        int n = 0;
        try (InputStream in = fo.getInputStream()) {
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0;) {
                n += r;
            }
        } catch (IOException e) {
            return null;
        }
        if (n == 0) {
            return fo.getNameExt().equals("build.xml") ? fo : null; // NOI18N
        }
        Matcher m = FIRST_ELEMENT.matcher(new String(head, 0, n, StandardCharsets.UTF_8));
        return m.lookingAt() && m.group(1).equals("project") ? fo : null; // NOI18N
    }

    protected MultiDataObject createMultiObject(FileObject primary) throws DataObjectExistsException, IOException {
        return new AntScript(primary, this);
    }

    /** A build script: its own AntProjectCookie. */
    public static class AntScript extends MultiDataObject implements AntProjectCookie {

        AntScript(FileObject fo, AntScriptLoader loader) throws DataObjectExistsException {
            super(fo, loader);
        }

        public File getFile() {
            return FileUtil.toFile(getPrimaryFile());
        }
    }
}
