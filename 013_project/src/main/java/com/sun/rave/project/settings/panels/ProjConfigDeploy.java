/*
 * Builds a Project Execution settings page whose one working control is a combo box of start
 * pages, beside disabled rows for an external program, a start URL, command-line arguments and a
 * working directory. initFields fills the combo with the non-folder items of the project's web
 * directory, then selects the base file name of the project's current start page, adding that name
 * if the listing lacks it. updateModel later writes the combo's selection into the profile under
 * the startPage property. initFields must therefore run first, since it also stores the project
 * and profile that updateModel relies on.
 */
package com.sun.rave.project.settings.panels;

import com.sun.rave.project.ProjectUtil;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.settings.SettingsPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

public class ProjConfigDeploy extends SettingsPanel {
    
    /**
     * Both fields stay null until initFields runs. Calling updateModel on a fresh panel fails its
     * assertion when assertions are enabled, or throws a NullPointerException at setProperty when
     * they are not.
     */
    private WebAppProject project = null;
    private Profile profile = null;

    /**
     * i18nInit sets texts on controls that initComponents creates, so it must come second.
     */
    public ProjConfigDeploy() {
        initComponents();
        i18nInit();
    }
    
    /**
     * Replaces the placeholder English labels with bundle texts. The single LBL_Dots key labels
     * all three browse buttons, and the selection and enabled states set in initComponents are
     * left as they are.
     */
    private void i18nInit() {
        jRadioButton1.setText(getBundleString("LBL_StartProject")); // NO18N
        jRadioButton2.setText(getBundleString("LBL_StartExternalProgram")); // NO18N
        jRadioButton3.setText(getBundleString("LBL_StartURL")); // NO18N
        jLabel2.setText(getBundleString("LBL_Page")); // NO18N
        jButton1.setText(getBundleString("LBL_Dots")); // NO18N
        jButton2.setText(getBundleString("LBL_Dots")); // NO18N
        jLabel1.setText(getBundleString("LBL_ProjectExecution")); // NO18N
        jLabel3.setText(getBundleString("LBL_CommandLineArguments")); // NO18N
        jLabel5.setText(getBundleString("LBL_WorkingDirectory")); // NO18N
        jButton3.setText(getBundleString("LBL_Dots")); // NO18N
        jLabel6.setText(getBundleString("LBL_StartOptions")); // NO18N
    }
    
    public String getName() {
        return NbBundle.getMessage(ProjConfigDeploy.class, "LBL_ConfigDeploy");
    }
    
    public void initFields(ProjectFolder folder, Profile profile) {
        // Clearing first keeps entries from an earlier initFields call from piling up when the
        // panel is filled again.
        pageListCombo.removeAllItems();

        // The cast throws ClassCastException for any folder that is not a WebAppProject, so this
        // page only works with web application projects.
        project = (WebAppProject)folder;
        this.profile = profile;
        // The listing root is the project's source root with /web appended; for example, a source
        // root of /p/src gives /p/src/web.
        String webDir = project.getSourceRoot() + "/web";
        Collection items = project.getContents(webDir);
        // names receives every item's name, folders included, while the combo receives only
        // non-folder names; names serves only to decide whether the start page still has to be
        // added.
        Collection names = new ArrayList(items.size());
        
        // iterate over contents of web dir
        // add non-folder item to combo box
        // add name to names collection
        for (Iterator i = items.iterator(); i.hasNext();) {
            GenericItem item = (GenericItem)i.next();
            if (!item.isFolder())
                pageListCombo.addItem(item.getName());
            names.add(item.getName());
        }
        
        // With no start page the selection is never set here, and the default combo model keeps
        // the first item added as selected, or nothing if no file was found.
        String startPage = project.getStartPage();
        if (startPage != null) {
            // if startPage is not one of the file names, then add it to the combo box
            File f = new File(startPage);
            // Only the last path segment is kept, so matching is by bare file name. For example,
            // faces/Home.jsp becomes Home.jsp; with a listing of Page1.jsp and a folder named
            // images, the combo ends up as Page1.jsp, Home.jsp, with Home.jsp selected.
            String fname = f.getName();
            if (!names.contains(fname)) {
                names.add(fname);
                pageListCombo.addItem(fname);
            }
            // Selection runs whether or not the name was just added, so an existing entry of the
            // same name is reused instead of being duplicated.
            pageListCombo.setSelectedItem(fname);
        }
    }
    
    public void updateModel() {
        // The combo holds only Strings, so the cast holds. The result is null when the combo is
        // empty, and that null is passed on to setProperty unchanged.
        String startPage = (String)pageListCombo.getSelectedItem();
     
        ProjectUtil.println("New startPage is " + startPage);
        
        assert profile != null;
        // Only the bare file name chosen in the combo is stored, not the path the start page was
        // read with, so faces/Home.jsp read in initFields is written back as Home.jsp.
        profile.setProperty("startPage", startPage);
    }
    

    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        jLabel2 = new javax.swing.JLabel();
        pageListCombo = new javax.swing.JComboBox<>();
        jTextField1 = new javax.swing.JTextField();
        jTextField2 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jTextField4 = new javax.swing.JTextField();
        jButton3 = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel4.setLayout(new java.awt.GridBagLayout());

        // Start project is preselected, and the other two choices are disabled, so the page offers
        // a single execution mode.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Start project");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanel4.add(jRadioButton1, gridBagConstraints1);

        jRadioButton2.setText("Start external program");
        jRadioButton2.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanel4.add(jRadioButton2, gridBagConstraints2);

        jRadioButton3.setText("Start URL:");
        jRadioButton3.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new java.awt.Insets(0, 20, 0, 0);
        jPanel4.add(jRadioButton3, gridBagConstraints3);

        jLabel2.setText("Page:");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        jPanel4.add(jLabel2, gridBagConstraints4);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 4;
        gridBagConstraints5.gridwidth = 5;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints5.insets = new java.awt.Insets(0, 25, 0, 0);
        // The combo occupies columns 4 through 8 with a 25-pixel left gap that separates it from
        // the Page label.
        jPanel4.add(pageListCombo, gridBagConstraints5);

        jTextField1.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = 5;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.ipadx = 150;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.weightx = 1.0;
        // jTextField1 and jTextField2 sit beside the external-program and URL radio buttons in
        // rows 1 and 2 and span columns 1 to 5. ipadx 150 and weightx 1.0 make them the widest,
        // stretching part of this grid, while their browse buttons sit in column 8.
        jPanel4.add(jTextField1, gridBagConstraints6);

        jTextField2.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.gridwidth = 5;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.ipadx = 150;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        jPanel4.add(jTextField2, gridBagConstraints7);

        jButton1.setText("...");
        jButton1.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 8;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
        jPanel4.add(jButton1, gridBagConstraints8);

        jButton2.setText("...");
        jButton2.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 8;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
        jPanel4.add(jButton2, gridBagConstraints9);

        jPanel1.add(jPanel4, java.awt.BorderLayout.CENTER);

        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel1.setText("Project Execution");
        jPanel5.add(jLabel1);

        jPanel1.add(jPanel5, java.awt.BorderLayout.NORTH);

        // jPanel1, which holds the heading strip jPanel5 and the radio grid jPanel4, sits at
        // NORTH, so it keeps its preferred height while the Start Options block takes the CENTER.
        add(jPanel1, java.awt.BorderLayout.NORTH);

        add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel6.setLayout(new java.awt.GridBagLayout());

        jLabel3.setText("Command line arguments:");
        jLabel3.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints10.insets = new java.awt.Insets(0, 25, 0, 0);
        jPanel6.add(jLabel3, gridBagConstraints10);

        jTextField3.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 1;
        // jTextField3 spans columns 1 to 12, but jTextField4 in the next row spans only columns 1
        // to 10, leaving column 12 of that row for the working-directory browse button.
        gridBagConstraints11.gridwidth = 12;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints11.weightx = 1.0;
        jPanel6.add(jTextField3, gridBagConstraints11);

        jLabel5.setText("Working directory:");
        jLabel5.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints12.insets = new java.awt.Insets(0, 25, 0, 0);
        jPanel6.add(jLabel5, gridBagConstraints12);

        jTextField4.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.gridwidth = 10;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.ipadx = 125;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints13.weightx = 1.0;
        jPanel6.add(jTextField4, gridBagConstraints13);

        jButton3.setText("...");
        jButton3.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 12;
        gridBagConstraints14.gridy = 2;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
        jPanel6.add(jButton3, gridBagConstraints14);

        jLabel6.setText("Start Options");
        // The whole Start Options block, with its heading, both labels, both fields and its
        // button, starts disabled, and nothing in this class enables it.
        jLabel6.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
        jPanel6.add(jLabel6, gridBagConstraints15);

        jPanel3.add(jPanel6, java.awt.BorderLayout.CENTER);

        add(jPanel3, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    /**
     * Get a correctly localized string from this panel's resource bundle.
     * @param key the string key
     * @return a localized string
     */
    private static String getBundleString(String key) {
        // Same class as getName, so the title and the field labels come from one
        // bundle.
        return NbBundle.getMessage(ProjConfigDeploy.class, key);
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextField jTextField3;
    private javax.swing.JTextField jTextField4;
    /**
     * Typed as JComboBox<String>, and initFields fills it only with String file names.
     */
    private javax.swing.JComboBox<String> pageListCombo;
    // End of variables declaration//GEN-END:variables

}
