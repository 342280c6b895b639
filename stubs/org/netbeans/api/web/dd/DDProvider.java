/*
 * Stand-in for the desktop platform host API (org.netbeans.api.web.dd), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.api.web.dd;

public class DDProvider {
    public static DDProvider getDefault() { return null; }
    public org.netbeans.api.web.dd.WebApp getDDRoot(org.openide.filesystems.FileObject fo) throws java.io.IOException { return null; }
    public static org.netbeans.modules.schema2beans.BaseBean getBaseBean(org.netbeans.api.web.dd.WebApp app) { return null; }
    public org.netbeans.api.web.dd.ResourceRef createResourceRef(org.netbeans.api.web.dd.WebApp app) { return null; }
}
