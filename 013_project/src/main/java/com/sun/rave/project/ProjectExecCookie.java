package com.sun.rave.project;

import org.openide.cookies.ExecCookie;

/**
 * This interface defines a <CODE>Project</CODE> Exec Cookie.
 *
 */
public interface ProjectExecCookie extends ExecCookie {
}
