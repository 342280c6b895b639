/*
 * Stand-in for the desktop platform host API (org.openide.options), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * SystemOption: a settings bean with one shared instance per class (findObject). Its properties are kept across
 * restarts in ${netbeans.user}/config/Options/<class name>.properties (String, File, Boolean and Integer values;
 * a null value removes the key). Changes are told to PropertyChangeListeners.
 */
package org.openide.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.openide.ErrorManager;

public abstract class SystemOption {
    private static final Map<Class, SystemOption> INSTANCES = new HashMap<>();
    private final Map<Object, Object> values = new HashMap<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /** Values stored by an earlier run are read back when the option is made. */
    protected SystemOption() {
        File f = file();
        if (f != null && f.isFile()) {
            Properties stored = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                stored.load(in);
            } catch (IOException e) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            }
            for (String key : stored.stringPropertyNames()) {
                values.put(key, decode(stored.getProperty(key)));
            }
        }
    }

    /** The shared instance of c, made (and initialized) on first use when create is set, else null. */
    public static SystemOption findObject(Class c, boolean create) {
        synchronized (INSTANCES) {
            SystemOption o = INSTANCES.get(c);
            if (o == null && create) {
                try {
                    Constructor k = c.getDeclaredConstructor();
                    k.setAccessible(true);
                    o = (SystemOption) k.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot make the option " + c.getName(), e);
                }
                INSTANCES.put(c, o);
                o.initialize();
            }
            return o;
        }
    }

    protected void initialize() {}
    public abstract String displayName();
    public org.openide.util.HelpCtx getHelpCtx() { return org.openide.util.HelpCtx.DEFAULT_HELP; }

    protected final Object getProperty(Object key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    /** Stores value under key (and on disk); returns the old value. With notify, listeners hear of it. */
    protected final Object putProperty(Object key, Object value, boolean notify) {
        Object old;
        synchronized (values) {
            old = value == null ? values.remove(key) : values.put(key, value);
            store();
        }
        if (notify) {
            changes.firePropertyChange(String.valueOf(key), old, value);
        }
        return old;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }
    public void removePropertyChangeListener(PropertyChangeListener l) { changes.removePropertyChangeListener(l); }

    private File file() {
        String user = System.getProperty("netbeans.user");
        return user == null ? null : new File(user, "config/Options/" + getClass().getName() + ".properties");
    }

    private void store() {
        File f = file();
        if (f == null) {
            return;
        }
        Properties stored = new Properties();
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            // Only String keys with String, File, Boolean or Integer values reach the file, so any
            // other value is lost at a restart; the platform's SystemOption keeps other
            // serializable values too.
            String text = encode(e.getValue());
            if (text != null && e.getKey() instanceof String) {
                stored.setProperty((String) e.getKey(), text);
            }
        }
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            stored.store(out, displayName());
        } catch (IOException e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
        }
    }

    private static String encode(Object v) {
        return v instanceof String ? "string:" + v : v instanceof File ? "file:" + ((File) v).getPath()
                : v instanceof Boolean ? "bool:" + v : v instanceof Integer ? "int:" + v : null;
    }

    private static Object decode(String s) {
        String text = s.substring(s.indexOf(':') + 1);
        return s.startsWith("file:") ? new File(text) : s.startsWith("bool:") ? Boolean.valueOf(text)
                : s.startsWith("int:") ? Integer.valueOf(text) : text;
    }
}
