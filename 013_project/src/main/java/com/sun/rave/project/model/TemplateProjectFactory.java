package com.sun.rave.project.model;

import com.sun.rave.project.ProjectUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * Class to manage the Template project creation
 */
public class TemplateProjectFactory extends ProjectFactory {
    
    private ProjectDescriptor sourceTemplate = null;
    private String description;
    
    /** Creates a new instance of TemplateProjectFactory */
    public TemplateProjectFactory() {
    }
    
    /**
     * Creates a new instance of this type of Template project.
     */
    public ProjectFactory createNewInstance() {
        return new TemplateProjectFactory();
    }
    
    /**
     * Returns the name of this project template
     */
    public String getTemplateName() {
        return "StaticTemplate";
    }
    
    public String getShortDescription() {
        if (description == null) {
            // The description is looked up once from the resource bundle next to this class and
            // cached; a value set with setShortDescription takes precedence.
            description =
                    NbBundle
                    .getMessage(
                    TemplateProjectFactory.class,
                    "LBL_TemplateShortDescription");
        }
        setShortDescription(description);
        return description;
    }
    
    public void setShortDescription(String desc) {
        this.description = desc;
    }
    
    /**
     * Creates a new project of this type in the given directory.
     */
    public Project createProject(String projectPath, String displayName, Properties projectProperties) throws IOException {
        
        // A source template must be set with setSourceTemplate before a project can be created.
        if (sourceTemplate == null) {
            throw new IOException("No template defined");
        }
        
        File sourceDir = new File(sourceTemplate.getAbsolutePath());
        File targetDir = new File(projectPath);
        File projectFile=null;
        if (!sourceDir.exists()) {
            throw new IOException("Unable to open source template: "+sourceDir.getAbsolutePath());
        }
        
        // The return value is ignored, so a directory that cannot be created surfaces only as a
        // later copy failure.
        targetDir.mkdirs();
                
        // Copy the template files into the new project directory
        File[] files = sourceDir.listFiles();
        // listFiles returns null if the source path is not a readable directory, which would fail
        // here with a NullPointerException.
        for (int i=0; i< files.length; i++) {
            ProjectUtil.copyFile(files[i], targetDir);
        }
        // The copied template must contain the project file at the top level of the new directory,
        // or openProject has nothing to load.
        Project project = openProject(new File(targetDir.getAbsolutePath() +
                File.separator + Project.getProjectFileName()));
        // The display name is set on the descriptor before rename so both carry the new name.
        project.getDescriptor().setDisplayName(displayName);
        project.rename(displayName);
        
        // Notify listeners that the project was created
        Portfolio.fireProjectCreated(project);
        return project;
        
    }
    
    public void setSourceTemplate(ProjectDescriptor sourceTemplate) {
        this.sourceTemplate = sourceTemplate;
    }
    
    public ProjectDescriptor getSourceTemplate() {
        return sourceTemplate;
    }
}
