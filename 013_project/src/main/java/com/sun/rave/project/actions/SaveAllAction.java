package com.sun.rave.project.actions;

/**
 * Save All of the project system: saves every modified file; a modified project saves through
 * the save cookie of its project file.
 */
public class SaveAllAction extends org.openide.actions.SaveAllAction {
}
