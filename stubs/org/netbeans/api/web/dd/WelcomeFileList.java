/*
 * Stand-in for the desktop platform host API (org.netbeans.api.web.dd), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 */
package org.netbeans.api.web.dd;

public interface WelcomeFileList {
    String[] getWelcomeFile();
    void setWelcomeFile(String[] s);
}
