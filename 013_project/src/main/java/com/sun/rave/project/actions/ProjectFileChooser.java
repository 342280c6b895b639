/*
 * Panel that pairs a file chooser with two radio buttons for adding to the current portfolio or
 * creating a new one. initComponents builds the layout, and i18nInit then replaces the hard-coded
 * button texts with bundle strings. Callers set the directory, filter and option visibility, show
 * the panel, then read getSelectedFile and getAppendOption. The chooser rescans its directory each
 * time it is shown.
 */
package com.sun.rave.project.actions;

import com.sun.rave.project.ProjectUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

import org.openide.awt.JFileChooserRave;
import org.openide.util.NbBundle;

public class ProjectFileChooser extends JPanel{
    private JFileChooser fileChooser;
    private JPanel appendOptionPanel;
    private JRadioButton addToPortfolioRadioButton;
    private JRadioButton createNewPortfolioRadioButton;
    
    /** Creates a new instance of ProjectFileChooser */
    public ProjectFileChooser() {
	// Order matters: i18nInit must run after initComponents, because the buttons only exist once
	// initComponents has run, and its texts overwrite the defaults set there.
	initComponents();
	i18nInit();
	// Both radio buttons start hidden even though their panel is visible; a caller can still hide
	// the whole row with setAppendOptionVisible.
	createNewPortfolioRadioButton.setVisible(false);
	addToPortfolioRadioButton.setVisible(false);
	
	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	// The group makes the two buttons mutually exclusive.
	ButtonGroup appendGroup = new ButtonGroup();
	appendGroup.add(addToPortfolioRadioButton);
	appendGroup.add(createNewPortfolioRadioButton);
	// getAppendOption reads this same button, so it keeps the selected state set in
	// initComponents, which is true.
	addToPortfolioRadioButton.setSelected(getAppendOption());
    }
    
    private void i18nInit() {
	addToPortfolioRadioButton.setText(NbBundle.getMessage(ProjectFileChooser.class, "LBL_AddToPortfolio"));
	createNewPortfolioRadioButton.setText(NbBundle.getMessage(ProjectFileChooser.class, "LBL_CreateNewPortfolio"));
    }
    
    public void setCurrentDirectory(File dir) {
	fileChooser.setCurrentDirectory(dir);
    }
    
    public void setFilter(FileFilter filter) {
	fileChooser.setFileFilter(filter);
    }
    
    /**
     * Hides or shows the whole row of append options below the chooser.
     */
    public void setAppendOptionVisible(boolean visible) {
	appendOptionPanel.setVisible(visible);
    }
    
    public File getSelectedFile() {
	return fileChooser.getSelectedFile();
    }
    
    public boolean getAppendOption() {
	return addToPortfolioRadioButton.isSelected();
    }
    
    /**
     * Both buttons are set explicitly, so the pair stays consistent whether or not the group has
     * been built.
     */
    public void setAppendOption(boolean option) {
	addToPortfolioRadioButton.setSelected(option);
	createNewPortfolioRadioButton.setSelected(!option);
    }
    
    private void initComponents() {        
        jPanel6 = new javax.swing.JPanel();
        // The chooser comes from the JFileChooserRave factory and is not created directly.
        fileChooser = JFileChooserRave.getJFileChooser();
        appendOptionPanel = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        addToPortfolioRadioButton = new javax.swing.JRadioButton();
        createNewPortfolioRadioButton = new javax.swing.JRadioButton();

        setLayout(new java.awt.BorderLayout());

        jPanel6.setLayout(new java.awt.BorderLayout());

        // No approve or cancel buttons are shown; the selection is read through getSelectedFile.
        fileChooser.setControlButtonsAreShown(false);
        // Rescanning on every show makes files created since the last display appear in the list.
        fileChooser.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                chooserPanelShown(evt);
            }
        });

        jPanel6.add(fileChooser, java.awt.BorderLayout.CENTER);

        appendOptionPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel14.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        addToPortfolioRadioButton.setSelected(true);
        addToPortfolioRadioButton.setText("Add to Portfolio");
	jPanel14.add(addToPortfolioRadioButton);

        createNewPortfolioRadioButton.setText("Create new Portfolio");
	jPanel14.add(createNewPortfolioRadioButton);

	appendOptionPanel.add(jPanel14);

	// The append options sit below the chooser, in the SOUTH region.
	jPanel6.add(appendOptionPanel, java.awt.BorderLayout.SOUTH);

	add(jPanel6, java.awt.BorderLayout.CENTER);

    }
    
    private void chooserPanelShown(java.awt.event.ComponentEvent evt) {
	fileChooser.rescanCurrentDirectory();
	ProjectUtil.println("RESCAN");
    }
    
    
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel6;
    
}
