/*
 * Turns path strings containing brace-wrapped property names, such as "{tools.home}/lib", into
 * concrete paths. Each instance keeps its own Properties table, and the constructor seeds it with
 * the tools and user homes from system properties. parse() looks up each bracketed name in that
 * table first. If the name is not there, it falls back to the given project, the portfolio, or
 * ProjectSettings. Resolution runs again on every getResolvedPath call, so a later setProperty
 * affects the next result.
 */
package com.sun.rave.project.model;

import com.sun.rave.project.ProjectManager;
import com.sun.rave.project.ProjectSettings;

import java.util.Properties;

public class SymbolicPath  {
    
        
    /**
     * The unresolved input exactly as given to the constructor; parse never modifies it.
     */
    private String symbolicPath = null;
    /**
     * Result of the most recent getResolvedPath call; it is overwritten on every call rather than
     * used as a cache.
     */
    private String resolvedPath = null;
    
    public static final String SYM_PORTFOLIO_HOME = "portfolio.home";  
    public static final String SYM_TEMPLATES_HOME = "templates.home";    
    public static final String SYM_PROJECTS_HOME  = "projects.home";  
    public static final String SYM_PROJECT_HOME   = "project.home";  
    public static final String SYM_TOOLS_HOME     = "tools.home";  
    public static final String SYM_USER_HOME      = "user.home";  

    
    public static final String SYM_PORTFOLIO_HOME_BRACKETED = "{portfolio.home}";  
    public static final String SYM_PROJECT_HOME_BRACKETED   = "{project.home}";  
    public static final String SYM_TOOLS_HOME_BRACKETED     = "{tools.home}";  
    public static final String SYM_USER_HOME_BRACKETED      = "{user.home}";
    public static final SymbolicPath TOOL_ROOT = new SymbolicPath(SYM_TOOLS_HOME_BRACKETED);
    public static final SymbolicPath USER_ROOT = new SymbolicPath(SYM_USER_HOME_BRACKETED);
    public static final SymbolicPath PROJECT_ROOT = new SymbolicPath(SYM_PROJECT_HOME_BRACKETED);
    
    /**
     * Per-instance lookup table consulted before the built-in fallbacks; after construction it
     * holds at least tools.home and user.home.
     */
    private Properties props = null;
	    
    public SymbolicPath(String symbolicPath) {
       this.symbolicPath = symbolicPath;
        init();
    }
    
    private void init() {
        if(props == null) {
            props = new Properties();
            props.setProperty(SYM_TOOLS_HOME, System.getProperty("netbeans.home"));
            props.setProperty(SYM_USER_HOME, System.getProperty("netbeans.user"));
        }
    }
    
    /**
     * Get the resolved path for this symbolic path by replacing any property 
     * segments with the corresponding property values
     * @return The resolved path. Property segments whose value is undefined
     * are left out
     */
    public String getResolvedPath() {
        resolvedPath = parse(symbolicPath, null);
        return resolvedPath;
    }
    
    /**
     * Same as getResolvedPath(), but lets "{project.home}" resolve to the given project's absolute
     * path.
     */
    public String getResolvedPath(Project project) {
        resolvedPath = parse(symbolicPath, project);
        return resolvedPath;
    }
    
    public String getSymbolicPath() {
        return symbolicPath;
    }
    
    /**
     * Keys for projects.home and templates.home are not blocked, so a value set here shadows the
     * ProjectSettings lookup in parse.
     */
    public void setProperty(String key, String value) {
        if(key.equals(SYM_TOOLS_HOME) || key.equals(SYM_USER_HOME) 
        || key.equals(SYM_PROJECT_HOME) || key.equals(SYM_PORTFOLIO_HOME)) {
            //these are set by the system and cannot be modified
            return;
        }
        props.setProperty(key, value);
    }
    
    public String getProperty(String key) {
        return props.getProperty(key);
    }
    
    public String getProperty(String key, String def) {
        return props.getProperty(key, def);
    }
    
    public void removeProperty(String key) {
        props.remove(key);
    }
    
    /**
     * Splitting on either brace alternates literal text (even indices) with property names (odd
     * indices). For example, "{tools.home}/lib" gives ["", "tools.home", "/lib"]. Nesting or
     * unbalanced braces break this alternation.
     */
    private String parse(String name, Project project) {
     
        String path = "";

        //system properties pattern: "something{property.name}" - one level only
        String[] tokens = name.split("[{}]");       
        for (int i=0; i< tokens.length; i=i+2) {
            
            path += tokens[i];
            // A trailing name without following text still has i+1 in range, since split drops
            // only trailing empty strings.
            if(i+1 < tokens.length) {
                String value = props.getProperty(tokens[i+1]);
                if (value == null) {
                    if(tokens[i+1].equals(SYM_PROJECT_HOME) && project != null) {
                        value = project.getAbsolutePath();
                    } else if(tokens[i+1].equals(SYM_PORTFOLIO_HOME)) {
                        Portfolio portfolio = ProjectManager.getInstance().getPortfolio();
                        if(portfolio != null) {
                            value = portfolio.getAbsolutePath();
                        }
                    } else if(tokens[i+1].equals(SYM_PROJECTS_HOME)) {
                        value = ProjectSettings.getDefault().getDefaultProjectPath().getAbsolutePath();                        
                    } else if(tokens[i+1].equals(SYM_TEMPLATES_HOME)) {
                        value = ProjectSettings.getDefault().getUserTemplatesDir().getAbsolutePath();                        
                    }
                }
                // Unresolvable names contribute nothing, so "{unknown}/x" becomes "/x".
                if (value != null) {
                    path += value;
                }
            }
        }
        
        return path;
        
    } 
    
    /**
     * Discards all custom properties and restores only the two seeded home entries.
     */
    public void test_resetProps() {
        props = null;
        init();
    }
}
