/*
 * Stand-in for the desktop platform host API (org.netbeans.api.web.dd), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.api.web.dd;

public interface WebApp {
    String getVersion();
    org.netbeans.api.web.dd.ResourceRef[] getResourceRef();
    void addResourceRef(org.netbeans.api.web.dd.ResourceRef r);
    void removeResourceRef(org.netbeans.api.web.dd.ResourceRef r);
    org.netbeans.api.web.dd.WelcomeFileList getSingleWelcomeFileList();
}
