/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.impl;

import java.io.File;
import java.io.IOException;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;
import org.netbeans.modules.j2ee.deployment.rave.gen.ResourcePlan;

/**
 * A registered server instance: its properties (raveCreateDS: whether the server makes the data
 * sources itself) and its resource plan, kept beside them as NAME-resources.xml. It is its own
 * start server and deployment target.
 */
public class ServerInstance {
    private final InstanceProperties properties;
    private ResourcePlan plan;

    public ServerInstance(InstanceProperties properties) {
        this.properties = properties;
    }

    public String getName() {
        return properties.getName();
    }

    public InstanceProperties getInstanceProperties() {
        return properties;
    }

    public ServerInstance getStartServer() {
        return this;
    }

    /** The one server is also the target of its deployments. */
    public boolean isAlsoTargetServer(ServerTarget t) {
        return true;
    }

    public boolean getCreateDS() {
        return "true".equals(properties.getProperty("raveCreateDS")); // NOI18N
    }

    public void setCreateDS(boolean b) {
        properties.setProperty("raveCreateDS", Boolean.toString(b)); // NOI18N
    }

    private File planFile() {
        return new File(InstanceProperties.getInstancesFolder(), getName() + "-resources.xml"); // NOI18N
    }

    public synchronized ResourcePlan getResourcePlan() throws IOException {
        if (plan == null) {
            plan = ResourcePlan.read(planFile());
        }
        return plan;
    }

    public synchronized void writeResourcePlan() throws IOException {
        getResourcePlan().write(planFile());
    }
}
