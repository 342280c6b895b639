/*
 * Stand-in for the desktop platform host API (org.openide.loaders), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * The cookie that runs a module; the deployment stand-in hands one out (J2eeModuleProvider.getExecutionSupport).
 */
package org.openide.loaders;

/**
 * Empty here; the platform class is built on a MultiDataObject.Entry.
 */
public class ExecutionSupport implements org.openide.nodes.Node.Cookie {
}
