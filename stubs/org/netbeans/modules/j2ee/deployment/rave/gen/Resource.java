/*
 * Stand-in for the desktop platform's J2EE deployment host (org.netbeans.modules.j2ee.deployment), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.modules.j2ee.deployment.rave.gen;

/** A resource of a resource plan: the name an application asks for and the server's JNDI name for it. */
public class Resource {
    private final String resourceName;
    private String jndiName;

    public Resource(String resourceName, String jndiName) {
        this.resourceName = resourceName;
        this.jndiName = jndiName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }
}
