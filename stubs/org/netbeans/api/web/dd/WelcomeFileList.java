/*
 * Stand-in for the platform's web deployment descriptor API (org.netbeans.api.web.dd), which
 * this project does not hold. Written from this project's callers only; see README
 * "Stand-ins". DDProvider holds the DOM-backed implementation of web.xml.
 */
package org.netbeans.api.web.dd;

public interface WelcomeFileList {
    String[] getWelcomeFile();
    void setWelcomeFile(String[] s);
}
