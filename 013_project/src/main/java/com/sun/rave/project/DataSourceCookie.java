package com.sun.rave.project;

import com.sun.rave.project.model.Project;

import javax.naming.NamingException;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.openide.nodes.Node;

/**
 * <p>Cookie implementation which returns the RequestedJdbcResource
 * objects for a web project</p>
 */
public interface DataSourceCookie extends Node.Cookie {

    /**
     * <p>Return the RequestedJdbcResource objects describing the JDBC data
     * sources of the given project.</p>
     *
     * @param project The Project for the datasource
     *
     * @exception NamingException if a naming exception has occurred
     */
    public RequestedJdbcResource[] getProjectDataSourceInfo(final Project project) throws NamingException;
    
}
