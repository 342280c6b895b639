/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.rave.gen;

import java.util.ArrayList;
import java.util.List;

/** The resources of a resource plan for one deployment target (__default__ for all). */
public class TargetConfig {
    private String targetName;
    private final List<Resource> resources = new ArrayList<Resource>();

    public TargetConfig() {
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public Resource[] getResource() {
        return resources.toArray(new Resource[resources.size()]);
    }

    /** Adds r; returns its index. */
    public int addResource(Resource r) {
        resources.add(r);
        return resources.size() - 1;
    }

    /** Removes r; returns the index it had, or -1. */
    public int removeResource(Resource r) {
        int i = resources.indexOf(r);
        if (i >= 0) {
            resources.remove(i);
        }
        return i;
    }
}
