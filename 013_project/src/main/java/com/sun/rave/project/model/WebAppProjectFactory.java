package com.sun.rave.project.model;

import com.sun.rave.project.ProjectUtil;

import java.io.IOException;
import java.util.Properties;

import org.openide.util.NbBundle;

public class WebAppProjectFactory extends ProjectFactory {
    
    private String description=null;
    
    /** Creates a new instance of WebAppProjectFactory */
    public WebAppProjectFactory() {
    }
    
    /**
     * Creates a new instance of this type of web application project.
     */  
    public ProjectFactory createNewInstance() {
        return new WebAppProjectFactory();
    }
    
    /**
     * Returns the name of this project template
     */
    public String getTemplateName() {
        return "WebAppTemplate";
    }  
    
    /**
     * Use Properties to pass in the default package and context path for a project.
     */
    public Project createProject(String projectPath, String displayName, Properties props) throws IOException {
	if (props == null) {
	    props = new Properties();
	}
        // Package and context path are both derived from the display name, so a name like "My App"
        // gives one safe name used for both, with the context path prefixed by "/".
        String defaultPackage = ProjectUtil.deriveSafeName(displayName);
        String contextPath = "/"+defaultPackage;
	// The values go into props before creation so the superclass can use them, and onto the
	// project afterwards so it keeps them; a caller's defaultPackage or contextPath is
	// overwritten.
	props.setProperty("defaultPackage",defaultPackage);
	props.setProperty("contextPath", contextPath);
        // The cast assumes the superclass builds a WebAppProject for this factory.
        WebAppProject project = (WebAppProject) super.createProject(projectPath, displayName, props);
	project.setProperty("defaultPackage", defaultPackage);
	project.setProperty("contextPath", contextPath);
	return project;
    }
    
    public String getShortDescription() {
        if (description == null) {
            description =
                    NbBundle
                    .getMessage(
                    WebAppProjectFactory.class,
                    "LBL_WebAppShortDescription");
        }
        setShortDescription(description);
        return description;
    }
    
    public void setShortDescription(String desc) {
        this.description = desc;
    }
}
