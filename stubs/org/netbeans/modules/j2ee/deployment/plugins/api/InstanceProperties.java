/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.plugins.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import org.openide.ErrorManager;

/** The settings of a registered server instance, kept in ${netbeans.user}/config/servers/NAME.properties. */
public class InstanceProperties {
    private final File file;
    private final Properties props = new Properties();

    private InstanceProperties(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            }
        }
    }

    /** The folder of the registered instances. */
    public static File getInstancesFolder() {
        return new File(System.getProperty("netbeans.user"), "config" + File.separator + "servers");
    }

    /** The properties of the instance called name (made when it is new). */
    public static InstanceProperties getInstanceProperties(String name) {
        return new InstanceProperties(new File(getInstancesFolder(), name + ".properties"));
    }

    public String getName() {
        return file.getName().substring(0, file.getName().length() - ".properties".length());
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    /** Sets and saves. */
    public void setProperty(String key, String value) {
        props.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            ErrorManager.getDefault().notify(e);
        }
    }
}
