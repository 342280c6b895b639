/*
 * Builds a panel for picking a web application's start page from the JSP and HTML files under a
 * web folder. The constructor lays out the widgets and swaps in bundle text for the label and
 * button. It then walks the folder recursively through PageFilter, filling both the pageList field
 * and the combo box with paths relative to that folder. pageList and the combo are kept in step:
 * each path added through Browse goes into both. Callers set the first choice with setSelectedPage
 * after construction and read the result with getSelectedPage.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.ProjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.openide.awt.JFileChooserRave;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public class StartPageSelectorDialog extends JPanel {
    
    /**
     * Directory a page can be chosen from.
     */
    private String webDirectory = null;
    
    /**
     * List of pages in directory.
     */
    private ArrayList pageList = null;
    
    
    /**
     * Filter used to generate page list.
     */
    private PageFilter pageFilter = new PageFilter();
    
    
    private JButton browseButton;
    private JPanel jPanel1;
    private JPanel mainPanel;
    private JLabel messageLabel;
    private JComboBox pageListCombo;
    
    
    /** 
     * Build dialog for choosing start page in root of current web app.
     */
    public StartPageSelectorDialog(String webFolder) {
        // The widgets must exist before i18nInit and setPageList touch the label, button and
        // combo.
        initComponents();
        i18nInit();
        // Must be set before setPageList, which builds a File from it; a null folder makes the
        // File constructor throw.
        this.webDirectory = webFolder;
        setPageList();
    }
    
    private void i18nInit() {
        messageLabel.setText(getBundleString("LBL_SelectStartPage"));
        browseButton.setText(getBundleString("LBL_Browse"));
    }

    /**
     * Rescans webDirectory into a new list and appends every path to the combo; the combo is not
     * cleared first, so any entries it already holds stay ahead of the new ones.
     */
    public void setPageList() {
        pageList = getPageList(null, new File(webDirectory));
        Iterator i = pageList.iterator();
        while (i.hasNext()) {
            pageListCombo.addItem(i.next());
        }
    }
    
    /**
     * Null selects the first entry when there is one, and with an empty list it clears the
     * selection; any other value changes the selection only if it equals an existing item, because
     * the combo is not made editable.
     */
    public void setSelectedPage(String page) {
        if (page == null && !pageList.isEmpty()) {
            pageListCombo.setSelectedIndex(0);
        } else {
            pageListCombo.setSelectedItem(page);
        }
    }
    
    /**
     * Set text of label in dialog, for example "Please select a web page...".
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }
    
    
    /**
     * Null when nothing is selected, for example when the scan found no pages and none was
     * browsed.
     */
    public String getSelectedPage() {
        return (String) pageListCombo.getSelectedItem();
    }
    
    public ArrayList getPageList() {
        return pageList;
    }
    
    
    /**
     * pList is passed down through the recursive calls, so every subfolder's pages land in the one
     * list created by the top call. Directories pass the filter only so the walk can descend into
     * them; WEB-INF is refused by the filter and never scanned. Example: with webDirectory /app, a
     * file /app/sub/a.jsp is stored as the path ProjectUtil derives relative to /app, while
     * /app/b.jspf is dropped.
     */
    private ArrayList getPageList(ArrayList pList, File root) {
        
        // don't instantiate list if passed one has already been chosen
        if (pList == null) {
            pList = new ArrayList(4);
        }
        
        // get all pages in this folder, descending into subfolders
        File[] pages = root.listFiles(pageFilter);
        
        for (int i=0; i<pages.length; i++) {
            
            File thisFile = pages[i];
            
            if (thisFile.isDirectory()) {
                getPageList(pList, thisFile);
            } else {
                String path = ProjectUtil.deriveRelativePath(webDirectory, thisFile.getAbsolutePath());
                if (!path.endsWith(".jspf")) {  // skip JSP fragments
                    pList.add(path);
                }
            }
        }
        
        return pList;
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        mainPanel = new JPanel();
        messageLabel = new JLabel();
        jPanel1 = new JPanel();
        pageListCombo = new JComboBox();
        browseButton = new JButton();

        setLayout(new java.awt.GridBagLayout());

        mainPanel.setLayout(new java.awt.GridBagLayout());

        messageLabel.setText("Select Start Page...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 16;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mainPanel.add(messageLabel, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Swing's default row count, so the popup shows rows before scrolling.
        pageListCombo.setMaximumRowCount(8);
        pageListCombo.setMinimumSize(new java.awt.Dimension(150, 21));
        pageListCombo.setPreferredSize(new java.awt.Dimension(200, 21));
        gridBagConstraints = new java.awt.GridBagConstraints();
        // RELATIVE makes the combo the next-to-last cell of its row, leaving the last cell for the
        // Browse button; weightx 1.0 gives the combo any extra width.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(pageListCombo, gridBagConstraints);

        browseButton.setText("Browse...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        // A 7-pixel left inset separates the button from the combo.
        gridBagConstraints.insets = new java.awt.Insets(0, 7, 0, 0);
        jPanel1.add(browseButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        mainPanel.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.ipady = 20;
        add(mainPanel, gridBagConstraints);

    }
    
    /**
     * Reopens the chooser after each approved choice and stops only on cancel or close, so several
     * pages can be added in one go. Each choice becomes a path relative to webDirectory. A path
     * already in pageList is only selected; otherwise it is appended to both pageList and the
     * combo and then selected.
     */
    private void browseActionPerformed(java.awt.event.ActionEvent evt) {
        
        // get power file chooser
        JFileChooser fc = JFileChooserRave.getJFileChooser(webDirectory);
        
        // update list with each page chosen
        while (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            // A null selection is skipped and the chooser is shown again.
            if (selectedFile == null) {
                continue;
            }
            
            String selPath = ProjectUtil.deriveRelativePath(webDirectory, selectedFile.getAbsolutePath());
            Iterator i = pageList.iterator();
            boolean found = false;
            while (i.hasNext()) {
                String existingPage = (String) i.next();
                // This is an exact match, so only a choice equal to an existing entry selects
                // that entry instead of being added.
                if (selPath.equals(existingPage)) {
                    pageListCombo.setSelectedItem(existingPage);
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                pageList.add(selPath);
                pageListCombo.addItem(selPath);
                pageListCombo.setSelectedItem(selPath);
            }
        }
    }
    

    /**
     * Looks up a message in this class's resource bundle.
     */
    private static String getBundleString(String key) {
        return NbBundle.getMessage(StartPageSelectorDialog.class, key);
    }

    /**
     * Returning null from the name, icon and description methods leaves them to the chooser's
     * default view; only traversal changes, so a chooser using this view cannot enter any folder
     * named WEB-INF.
     */
    private static class PageFileView extends FileView {
        
        public String getDescription(File f) {
            return null;
        }
        
        public Icon getIcon(File f) {
            return null;
        }
        
        public String getName(File f) {
            return null;
        }
        
        public String getTypeDescription(File f) {
            return null;
        }
        
        public Boolean isTraversable(File f) {
            if (f.getName().equals("WEB-INF")) {
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
        }
    }
    
    
    /**
     * Serves both as a java.io.FileFilter for listFiles and as a Swing chooser filter. It accepts
     * every directory, plus files whose extension starts with jsp or is exactly html; anything
     * named WEB-INF is refused first. The test is case-sensitive: index.html and page.jsp pass,
     * while page.htm, Page.JSP and style.css do not.
     */
    private static class PageFilter extends FileFilter implements java.io.FileFilter {
        
        public boolean accept(File f) {
            String name = f.getName();
            String ext = FileUtil.getExtension(name);
            
            if (name.equals("WEB-INF")) {
                return false;
            } else {
                return ext.startsWith("jsp") || ext.equals("html") || f.isDirectory() ? true : false;
            }
        }

        public String getDescription() {
            return NbBundle.getMessage(StartPageSelectorDialog.class, "LBL_PageFiles");
        }
        
    }
}
