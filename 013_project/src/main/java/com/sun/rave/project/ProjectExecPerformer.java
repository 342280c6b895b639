/*
 * Runs a project's build and helps open a deployed page in the IDE browser. start saves all
 * modified documents, then hands the compile and dist targets to a BuildPerformer, leaving result
 * true on success and false when the build throws. invokeBrowser polls the address until it
 * answers or the attempts run out, then shows it.
 */
package com.sun.rave.project;

import com.sun.rave.project.model.Project;

import java.io.IOException;
import java.net.URL;

import org.openide.ErrorManager;
import org.openide.actions.SaveAllAction;
import org.openide.awt.HtmlBrowser;

public class ProjectExecPerformer implements ProjectExecCookie {

    protected Project project = null;
    protected boolean result;

    private static final String[] targets = {"compile", "dist"};

    public ProjectExecPerformer(Project p) {
        project = p;
    }

    public void start() {
        // Reset on each run, since only a build exception sets it to false.
        result = true;

        // Saving first puts unsaved editor changes on disk before the build runs.
        SaveAllAction sa = (SaveAllAction)SaveAllAction.findObject(SaveAllAction.class, true);
        sa.performAction();

        BuildPerformer builder = new BuildPerformer();

        try {
            ProjectUtil.println("builder.start()");
            builder.start(project, targets);
        } catch(Exception e) {
            ProjectUtil.println("Build exception: " + e);
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            result = false;
        }
    }

    public static void invokeBrowser(String address) throws IOException {
        int maxCount = 30;
        URL url;

        url = new URL(address);
        // The probe's return value is not checked, so the page is shown after at most 30 attempts
        // either way.
        testConnection(url, maxCount);
        HtmlBrowser.URLDisplayer.getDefault().showURL(new URL(address));
    }

    private static boolean testConnection(URL url, int maxCount) {
        boolean status = false;
        int count = 0;

        while(!status && (count < maxCount)) {
            count++;

            try {
                url.openConnection();
                url.openStream();
                status = true;
                ProjectUtil.println("Connection established, URL: " + url);
            }
            catch (Exception e) {
                status = false;
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);

                // There is no sleep after the last attempt, so 30 failed tries wait 29 times 500
                // ms, about 14.5 seconds in all.
                if(count < maxCount) {
                    ProjectUtil.println("Connecting, URL: " + url);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e2) {
                        ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e2);
                    }
                }
            }
        }

        return status;
    }
}
