/*
 * Stand-in for the platform's J2EE deployment layer (org.netbeans.modules.j2ee.deployment),
 * which this project does not hold. Written from this project's callers only; see README
 * "Stand-ins". A server resource a module asks for, by name.
 */
package org.netbeans.modules.j2ee.deployment.devmodules.spi;

public class RequestedResource {

    private final String resourceName;

    public RequestedResource(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }
}
