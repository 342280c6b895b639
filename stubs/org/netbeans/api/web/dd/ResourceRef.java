/*
 * Stand-in for the platform's web deployment descriptor API (org.netbeans.api.web.dd), which
 * this project does not hold. Written from this project's callers only; see README
 * "Stand-ins". DDProvider holds the DOM-backed implementation of web.xml.
 */
package org.netbeans.api.web.dd;

public interface ResourceRef {
    String getResRefName();
    void setResRefName(String s);
    void setResType(String s);
    void setResAuth(String s);
    void setDescription(String s);
}
