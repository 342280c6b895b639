/*
 * Stand-in for the platform's update-centre type (org.netbeans.modules.autoupdate), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 * No update centre runs in this program: the type holds its values, and UpdateCenterAction (the host's
 * part) asks it for the URL it would connect to through modifyURL; no connection is made.
 */
package org.netbeans.modules.autoupdate;

import java.net.URL;

import org.openide.filesystems.FileObject;

public abstract class XMLAutoupdateType {

    private URL url;
    private String displayName;
    private FileObject fileObject;
    private String urlKey;
    private Boolean enabled;

    public XMLAutoupdateType() {}

    public XMLAutoupdateType(URL url, String name, FileObject fo, String urlKey, Boolean enabled) {
        this.url = url;
        this.displayName = name;
        this.fileObject = fo;
        this.urlKey = urlKey;
        this.enabled = enabled;
    }

    /** The URL the update centre would connect to: the registered one as modifyURL gives it. */
    URL getConnectionURL() {
        return modifyURL(url);
    }

    /** The catalogue URL as it is to be fetched. */
    protected URL modifyURL(URL u) {
        return u;
    }

    /** Text with its placeholders filled in; none here. */
    protected String replace(String s) {
        return s;
    }
}
