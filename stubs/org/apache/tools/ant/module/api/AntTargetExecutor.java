/*
 * Stand-in for the platform's Ant module API (org.apache.tools.ant.module.api), which this
 * project does not hold. Written from this project's callers only; see README "Stand-ins".
 * Runs targets of a build script with Apache Ant in a thread of its own; the task's result
 * is 0 when the build succeeded. The build's output goes to the "Ant" output tab.
 */
package org.apache.tools.ant.module.api;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.openide.ErrorManager;
import org.openide.execution.ExecutorTask;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

public final class AntTargetExecutor {

    private final Env env;

    private AntTargetExecutor(Env env) {
        this.env = env;
    }

    public static AntTargetExecutor createTargetExecutor(Env env) {
        return new AntTargetExecutor(env);
    }

    /**
     * Start running the targets (the script's default target when none are given).
     */
    public ExecutorTask execute(AntProjectCookie script, final String[] targets) throws IOException {
        if (script == null || script.getFile() == null || !script.getFile().isFile()) {
            throw new IOException("No Ant build script");
        }
        final File file = script.getFile();
        final Properties props = env.getProperties();
        final AntTask task = new AntTask();
        Thread t = new Thread(new Runnable() {
            public void run() {
                task.finish(runAnt(file, targets, props));
            }
        }, "Ant " + file.getName());
        t.setDaemon(true);
        t.start();
        return task;
    }

    /** Run the build; 0 on success, 1 on a build failure. */
    static int runAnt(File file, String[] targets, Properties props) {
        PrintStream out = output();
        org.apache.tools.ant.DirectoryScanner.addDefaultExclude("**/.attributes"); // the file systems' attribute stores
        Project project = new Project();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(out);
        logger.setErrorPrintStream(out);
        // The level is always MSG_INFO here, while the platform's Env also lets a caller set the
        // verbosity.
        logger.setMessageOutputLevel(Project.MSG_INFO);
        project.addBuildListener(logger);
        try {
            project.fireBuildStarted();
            project.init();
            for (Iterator it = props.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                project.setUserProperty(key, props.getProperty(key));
            }
            project.setUserProperty("ant.file", file.getAbsolutePath());
            ProjectHelper.configureProject(project, file);
            java.util.Vector v = new java.util.Vector();
            if (targets == null || targets.length == 0) {
                v.add(project.getDefaultTarget());
            } else {
                v.addAll(java.util.Arrays.asList(targets));
            }
            project.executeTargets(v);
            project.fireBuildFinished(null);
            return 0;
        } catch (BuildException e) {
            project.fireBuildFinished(e);
            return 1;
        } finally {
            out.flush();
        }
    }

    /** The output tab's writer, or standard output when there is no output window. */
    private static PrintStream output() {
        try {
            InputOutput io = IOProvider.getDefault().getIO("Ant", false);
            // not waited for: the caller may hold the event thread until the build ends (a dialog's button)
            javax.swing.SwingUtilities.invokeLater(io::select);
            final java.io.PrintWriter w = io.getOut();
            return new PrintStream(new java.io.OutputStream() {
                public void write(int b) {
                    w.write(b);
                }

                public void flush() {
                    w.flush();
                }
            }, true);
        } catch (RuntimeException e) {
            ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, e);
            return System.out;
        }
    }

    /** Properties given to the build as user properties. */
    public static final class Env {

        private Properties properties = new Properties();

        public Env() {
        }

        public void setProperties(Properties p) {
            properties = (Properties) p.clone();
        }

        public Properties getProperties() {
            return (Properties) properties.clone();
        }
    }

    /** The running build. */
    private static final class AntTask extends ExecutorTask {

        private boolean finished = false;
        private int result = -1;

        synchronized void finish(int r) {
            result = r;
            finished = true;
            notifyAll();
        }

        public void run() {
            waitFinished();
        }

        public synchronized void waitFinished() {
            while (!finished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        public synchronized boolean isFinished() {
            return finished;
        }

        public synchronized int result() {
            waitFinished();
            return result;
        }
    }
}
