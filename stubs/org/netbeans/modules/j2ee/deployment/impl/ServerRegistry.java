/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;

/** The server types (one: a deploy folder) and the registered server instances. */
public class ServerRegistry {
    private static final ServerRegistry INSTANCE = new ServerRegistry();
    private final Server deployFolder = new Server();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public static ServerRegistry getInstance() {
        return INSTANCE;
    }

    public Collection getServers() {
        return Collections.singletonList(deployFolder);
    }

    /** The instances registered, by name. */
    public ServerInstance[] getServerInstances() {
        String[] names = InstanceProperties.getInstancesFolder().list((d, n) -> n.endsWith(".properties"));
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        ServerInstance[] instances = new ServerInstance[names.length];
        for (int i = 0; i < names.length; i++) {
            instances[i] = new ServerInstance(InstanceProperties.getInstanceProperties(
                    names[i].substring(0, names[i].length() - ".properties".length())));
        }
        return instances;
    }

    /** Registers the instance called name, deploying into folder. */
    public InstanceProperties addInstance(String name, File folder) {
        InstanceProperties props = InstanceProperties.getInstanceProperties(name);
        props.setProperty("deployDir", folder.getAbsolutePath()); // NOI18N
        ChangeListener[] ls;
        synchronized (listeners) {
            ls = listeners.toArray(new ChangeListener[listeners.size()]);
        }
        for (ChangeListener l : ls) {
            l.stateChanged(new ChangeEvent(this));
        }
        return props;
    }

    public void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
}
