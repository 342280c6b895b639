/*
 * Collects a runtime component jar, an optional design-time jar and an optional tag library prefix
 * and URI, then imports the JSF components that the runtime jar declares into a palette named
 * UserPalette. displayDialog wraps the panel in a modal IDE dialog. Pressing OK reads both path
 * fields, refuses to go on without a runtime jar, runs imports and then refreshes the toolbox
 * palette. imports copies the jars into the user's components/jars directory, or calls generate to
 * build a design-time jar through an Ant target when none was given, and then parses the jar's
 * faces config files to add palette items. The browse buttons, the text fields and the tag library
 * listener all write the fields that imports and generate later read.
 */
package com.sun.rave.toolbox;

import com.sun.rave.jsfmeta.JsfMetaParser;
import com.sun.rave.jsfmeta.beans.ComponentBean;
import com.sun.rave.jsfmeta.beans.DisplayNameBean;
import com.sun.rave.jsfmeta.beans.FacesConfigBean;
import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.Palette;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteRegistry;
import com.sun.rave.toolbox.util.Util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.tools.ant.module.api.AntProjectCookie;
import org.apache.tools.ant.module.api.AntTargetExecutor;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.execution.ExecutorTask;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ComponentImportDlg extends javax.swing.JPanel {
    /**
     * Shared by every instance and fetched once when the class loads; imports looks up and adds
     * both the palette and its items here.
     */
    protected static PaletteRegistry registry = PaletteRegistry.getInstance();
    
    private Dialog dialog;
    private DialogDescriptor dlg;
    /**
     * The OK listener tells the buttons apart by comparing the event source by reference with the
     * entries of options, so options must hold these same string instances.
     */
    private String OK = org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "OK_BUTTON");         //NOI18N
    private String CANCEL = org.openide.util.NbBundle.getMessage(ComponentImportDlg.class,"CANCEL_BUTTON"); //NOI18N
    /**
     * Index 0 must be OK and index 1 Cancel, because the listener in displayDialog tests them at
     * those positions.
     */
    Object[] options = {OK, CANCEL};
    
    /**
     * Set only when Cancel is pressed in displayDialog and never reset; isCancelled reports it.
     */
    private boolean cancelled = false;
    /**
     * Replaced with a fresh chooser from JFileChooserRave on each browse.
     */
    private javax.swing.JFileChooser driverFileChooser = null;
    
    private javax.swing.JButton runtimeBrowseBtn;
    private javax.swing.JTextField runtimeJarInput;
    private javax.swing.JLabel runtimeJarNameLabel;
    private javax.swing.JLabel tagLibPrefixLabel;
    private javax.swing.JLabel tagLibUriLabel;
    private javax.swing.JTextField tagLibPrefixInput;
    private javax.swing.JTextField tagLibUriInput;
    private javax.swing.JButton dtBrowseBtn;
    private javax.swing.JTextField dtJarInput;
    private javax.swing.JLabel dtJarNameLabel;
    private javax.swing.JLabel optionLabel;
    private javax.swing.JPanel optionalPanel;
    
    /**
     * Used only as the panel's preferred size at the end of init.
     */
    private final int WIDTH = 695;
    private final int HEIGHT = 150;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    
    /**
     * Filled by the browse buttons, but the OK handler overwrites both from the text fields, so
     * whatever text is in a field when OK is pressed wins over the last browse result.
     */
    private File componentJarFile = null;
    private File dtJarFile = null;
    /**
     * Stay null until the user types in the matching field; generate passes an empty string to Ant
     * while they are null.
     */
    private String defaultTaglibPrefix = null;
    private String defaultTaglibURI = null;
    
    /**
     * Because this is always true, imports always copies the runtime jar before it handles the
     * design-time jar.
     */
    private final boolean GENERATE_BEAN_INFO = true;
        
    /** Constructor. */
    public ComponentImportDlg() {
        // Only builds the widgets; nothing is shown until displayDialog or showDialog is called.
        init();
    }
    
    /**
     * Shows the panel in a modal NetBeans dialog and does not return until that dialog closes.
     */
    public void displayDialog() {
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();
                if (source == options[1]) {
                    // Cancel is selected
                    ComponentImportDlg.this.cancelled = true;
                } else if (source == options[0]) {
                    // Trimming makes a field holding only spaces count as empty. Such a field
                    // gives a null file, and for the runtime jar that leads to the error message
                    // below.
                    String typedJar = runtimeJarInput.getText().trim();
                    componentJarFile = (typedJar.length() > 0) ? new File(typedJar) : null;
                    String typedDtJar = dtJarInput.getText().trim();
                    dtJarFile = (typedDtJar.length() > 0) ? new File(typedDtJar) : null;
                    if (componentJarFile == null) {
                        String message = org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "NO_VALID_JAR");
                        NotifyDescriptor nd = new NotifyDescriptor.Message(message);
                        nd.setMessageType(NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(nd);
                        // Leaves without importing, so neither jar is copied and the palette is
                        // not touched.
                        return;
                    }
                    // imports runs before refreshPalette so that the refresh sees the items just
                    // added to the registry.
                    imports();
                    refreshPalette();
                } else if (source == options[2]) {
                }
            }
        };
        
        // The true argument makes the dialog modal; l receives every button press.
        dlg = new DialogDescriptor(this, org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "IMPORT_TITLE"), true, l);  //NOI18N
        dlg.setHelpCtx(new HelpCtx("projrave_ui_elements_dialogs_import_components_db"));
        dlg.setOptions(options);
        // Both buttons close the dialog once l has handled the press.
        dlg.setClosingOptions(new Object[] {OK, CANCEL});
        dialog = DialogDisplayer.getDefault().createDialog(dlg);
        dialog.setVisible(true);
    }
    
    /**
     * Builds a standalone window for main, with its own OK and Cancel buttons. Every way out of it
     * ends the JVM.
     */
    public void showDialog() {
        // A new, never shown JFrame acts as the owner window.
        final JDialog dialog = new JDialog(new JFrame());
        dialog.addWindowListener(new ExitOnClose(this, dialog));
        
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Imports without the empty runtime-jar check that displayDialog makes, and
                // without refreshing the palette, before ending the process.
                imports();
                dialog.hide();
                // Exits the JVM with status 1; Cancel and the window close handler use the same
                // status.
                System.exit(1);
            }
        });
        buttonPanel.add(okButton);
        
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.hide();
                System.exit(1);
            }
        });
        buttonPanel.add(cancelButton);
        
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        dialog.setSize(650, 300);
        dialog.setResizable(false);
        // pack resizes the dialog to its components' preferred sizes, replacing the 650 by 300
        // size set just above.
        dialog.pack();
        dialog.show();
    }
    
    /**
     * Lays the widgets out in two grids. This panel holds the runtime jar label, field and browse
     * button on row 0 and optionalPanel on row 1. optionalPanel holds the option message on its
     * first row, then prefix, URI and design-time jar rows at gridy 1 to 3.
     */
    private void init() {
        runtimeJarNameLabel = new javax.swing.JLabel();
        runtimeJarInput = new javax.swing.JTextField();
        runtimeBrowseBtn = new javax.swing.JButton();
        tagLibPrefixLabel = new javax.swing.JLabel();
        tagLibUriLabel = new javax.swing.JLabel();
        tagLibPrefixInput = new javax.swing.JTextField();
        tagLibUriInput = new javax.swing.JTextField();
        dtJarNameLabel = new javax.swing.JLabel();
        dtJarInput = new javax.swing.JTextField();
        dtBrowseBtn = new javax.swing.JButton();
        optionalPanel = new javax.swing.JPanel();
        optionLabel = new javax.swing.JLabel();
        
        GridBagConstraints gridBagConstraints;
        
        setLayout(new java.awt.GridBagLayout());
        
        setOpaque(false);
        runtimeJarNameLabel.setDisplayedMnemonic('C');
        runtimeJarNameLabel.setLabelFor(runtimeJarInput);
        runtimeJarNameLabel.setText(org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "RUNTIME_JAR"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(runtimeJarNameLabel, gridBagConstraints);
        
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // weightx 1.0 makes this text field take all extra width, while the label and button keep
        // their preferred sizes.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(runtimeJarInput, gridBagConstraints);
        
        runtimeBrowseBtn.setMnemonic('B');
        runtimeBrowseBtn.setText(org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "BROWSE"));
        
        runtimeBrowseBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runtimeBrowseBtnActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(runtimeBrowseBtn, gridBagConstraints);
        
        optionalPanel.setLayout(new java.awt.GridBagLayout());
        
        optionLabel.setText(org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "OPTION_MESSAGE"));
        gridBagConstraints = new GridBagConstraints();
        // Spans all three columns of optionalPanel. With the default relative placement, as the
        // first component it lands at the top-left cell, above the prefix row.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        optionalPanel.add(optionLabel, gridBagConstraints);
        
        
        tagLibPrefixLabel.setDisplayedMnemonic('P');
        tagLibPrefixLabel.setLabelFor(tagLibPrefixInput);
        tagLibPrefixLabel.setText(org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "TAG_LIB_PREFIX"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        optionalPanel.add(tagLibPrefixLabel, gridBagConstraints);
        
        
        // With no fill set, the prefix field stays 80 by 20 pixels even when the dialog is wider.
        tagLibPrefixInput.setMinimumSize(new java.awt.Dimension(80, 20));
        tagLibPrefixInput.setPreferredSize(new java.awt.Dimension(80, 20));
        tagLibPrefixInput.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 10);
        optionalPanel.add(tagLibPrefixInput, gridBagConstraints);
        
        // Each edit of the prefix field updates defaultTaglibPrefix at once, so the value is
        // current when OK triggers generate.
        tagLibPrefixInput.getDocument().addDocumentListener(new TagLibValuesChangeListener());
        
        tagLibUriLabel.setDisplayedMnemonic('U');
        tagLibUriLabel.setLabelFor(tagLibUriInput);
        tagLibUriLabel.setText(org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "TAG_LIB_URI"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        optionalPanel.add(tagLibUriLabel, gridBagConstraints);
        
        
        tagLibUriInput.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 10);
        optionalPanel.add(tagLibUriInput, gridBagConstraints);
        
        // A second listener instance, on the URI field, keeps defaultTaglibURI current in the same
        // way.
        tagLibUriInput.getDocument().addDocumentListener(new TagLibValuesChangeListener());
        
        dtJarNameLabel.setDisplayedMnemonic('T');
        dtJarNameLabel.setLabelFor(dtJarInput);
        dtJarNameLabel.setText(org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "DESIGN_TIME_JAR"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        optionalPanel.add(dtJarNameLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 10);
        optionalPanel.add(dtJarInput, gridBagConstraints);
        
        dtBrowseBtn.setMnemonic('r');
        dtBrowseBtn.setText(org.openide.util.NbBundle.getMessage(ComponentImportDlg.class, "BROWSE"));
        dtBrowseBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dtBrowseBtnActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        optionalPanel.add(dtBrowseBtn, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        // Puts optionalPanel on row 1 of the outer grid, spanning all three columns under the
        // runtime jar row and stretching horizontally.
        add(optionalPanel, gridBagConstraints);
        
        setPreferredSize(new java.awt.Dimension(WIDTH, HEIGHT));
    }
    
    public boolean isCancelled() { 
        return cancelled;
    }
    
    /**
     * Opens the chooser in runtime-jar mode; the true argument makes the chooser write
     * componentJarFile and the runtime text field.
     */
    private void runtimeBrowseBtnActionPerformed(java.awt.event.ActionEvent evt) {
        String cmd = evt.getActionCommand();
        showFileChooserDialog(true);
    }
    
    private void dtBrowseBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // The false argument sends the choice to dtJarFile and the design-time text field.
        showFileChooserDialog(false);
    }
    
    /**
     * Builds a design-time jar for componentJarFile by running the create-dt-jar target of the Ant
     * script under netbeans.home/startup/bin. It returns the expected path of the new jar when Ant
     * reports result 0, and null on any failure. Once the filesystem has been mounted, every way
     * out of the method unmounts it again.
     */
    private File generate() {
        final String sep           = File.separator;
        final String nbhome        = System.getProperty("netbeans.home");
        final String nbuser        = System.getProperty("netbeans.user");
        final String startup_dir   = "startup"+sep+"bin"+sep;
        final String jar_dir       = "components"+sep+"jars"+sep;
        final String ant_file      = nbhome+sep+startup_dir;
        final String dest_jar_path = nbuser+sep+jar_dir;
        
        // Mounts the IDE home directory as a filesystem so the Ant script can be found as a
        // FileObject and opened as a DataObject.
        FileSystem fs = Util.mountFS(nbhome);
        if (fs == null) return null;
        FileObject fo = fs.findResource(startup_dir+"create-dt-jar.xml");
        DataObject dobj = null;
        try {
            // Any exception from the lookup, including the one raised for a script that cannot be
            // found, is dropped and leaves dobj null, which the next check turns into a null
            // result.
            dobj = DataObject.find(fo);
        } catch (Exception e) {}
        if (dobj == null) {
            Util.unmountFS(fs);
            return null;
        }
        
        // The paths point into the user directory, where imports has already copied the runtime
        // jar. Example: foo.jar gives rt_path .../components/jars/foo.jar and dt_path
        // .../components/jars/foo-dt.jar, and a.b.jar gives a.b-dt.jar. A name with no dot keeps
        // its full name before -dt.jar.
        String rt_path = dest_jar_path + componentJarFile.getName();
        String comp_name = componentJarFile.getName();
        int dotidx = comp_name.lastIndexOf('.');
        if (dotidx >= 0) comp_name = comp_name.substring(0, dotidx);
        String dt_path = dest_jar_path + comp_name+"-dt.jar";
        
        Properties properties = new Properties();
        
        // Ant properties the target reads. component-jar-url gets the same plain file path as
        // component-jar.
        properties.put("component-jar",     rt_path);
        properties.put("component-jar-url", rt_path);
        properties.put("dt-jar",            dt_path);
        // Empty strings stand for a prefix or URI the user never typed.
        properties.put("taglib-prefix",     (defaultTaglibPrefix != null) ? defaultTaglibPrefix : "");
        properties.put("taglib-uri",        (defaultTaglibURI != null) ? defaultTaglibURI : "");
        properties.put("dest",              dest_jar_path);
        
        org.apache.tools.ant.module.api.AntTargetExecutor.Env env =
                new org.apache.tools.ant.module.api.AntTargetExecutor.Env();
        env.setProperties(properties);
        
        AntTargetExecutor ante = AntTargetExecutor.createTargetExecutor(env);
        String[] targets = new String[1];
        targets[0] = "create-dt-jar";
        
        try {
            // Runs the single target with the script's AntProjectCookie. waitFinished blocks the
            // calling thread until Ant ends, so the OK press waits for the build.
            ExecutorTask t = ante.execute((AntProjectCookie) dobj.getCookie(AntProjectCookie.class), targets);
            t.waitFinished();
            
            int result = t.result();
            // A zero result counts as success. The returned File is the path Ant was told to
            // write; its existence is not checked here.
            if (result == 0) {
                return new File(dt_path);
            } else {
                return null;
            }
        } catch (IOException ioe) {
            return null;
        } finally {
            Util.unmountFS(fs);
        }
    }
    
    /**
     * Copies the jars, obtains a design-time jar (copied or generated), makes sure UserPalette
     * exists, and adds one palette item per component type that the registry does not yet know.
     * Copying the runtime jar comes first because generate points Ant at the copy in the user
     * directory.
     */
    private void imports() {
        if (GENERATE_BEAN_INFO) {
            this.copyJar(componentJarFile);
        }
        
        if (dtJarFile != null) {
            this.copyJar(dtJarFile);
        } else {
            // Storing the generated jar in dtJarFile keeps it for later; a null result stops the
            // import before any palette is created or changed.
            dtJarFile = generate();
            if (dtJarFile == null) return; // Failed.
        }
        
        final String name = "UserPalette";
        
        // Find the palette object. Create one if necessary.
        Palette palette = registry.findPalette(name);
        if (palette == null) {
            // The palette is created once under the fixed name and reused by later imports.
            palette = new Palette(name, "Added Components");
            registry.addPalette(palette);
        }
        
        FacesConfigBean fcb = new FacesConfigBean();
        JsfMetaParser   parser = new JsfMetaParser();

        // Components are read from the jar the user picked, not from its copy. Example:
        // /home/u/x.jar gives the URL jar:file:/home/u/x.jar!/META-INF/faces-config.xml.
        String prefix = componentJarFile.getAbsolutePath();
        
        try {
            // Both parses fill the same FacesConfigBean, so components from faces-config.xml and
            // sun-faces-config.xml end up in one list.
            parser.parse(new URL("jar:file:"+prefix+"!/META-INF/faces-config.xml"), fcb);
        } catch (FileNotFoundException e) {
            //Ignore; not an error if there isn't a faces-config.xml file
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
            e.printStackTrace();
        }
        
        try {
            parser.parse(new URL("jar:file:"+prefix+"!/META-INF/sun-faces-config.xml"), fcb);
        } catch (FileNotFoundException e) {
            //Ignore; not an error if there isn't a sun-faces-config.xml file
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
            e.printStackTrace();
        }
        
        // Only the language code of the default locale, such as en, is used to pick display names;
        // the country is ignored.
        String lang = Locale.getDefault().getLanguage();
        
        ComponentBean[]   bean = fcb.getComponents();
        DisplayNameBean dbean;
        String            type;
        String            displayName;
        
        for (int i = 0; i < bean.length; i++) {
            type = bean[i].getComponentType();
            
            // Don't re-add components that already exist
            if (registry.getPaletteItem(type) != null) continue;
            
            // Picks the display name in this order: the one for the locale language, then the one
            // stored under the empty language, and finally the component type itself.
            dbean = bean[i].getDisplayName(lang);
            if (dbean == null) dbean = bean[i].getDisplayName(""); // get dfault display
            
            displayName = null;
            if (dbean != null) displayName = dbean.getDisplayName();
            if (displayName == null) displayName = type;
            
            // The item is built from the component class, the chosen display name and the
            // component type, with empty strings for the last two arguments.
            PaletteItem item = new BeanPaletteItem(bean[i].getComponentClass(),
                    displayName, type, "", "");
            
            item.setCustom(true);
            item.setUserDefined(true);
            // Only the jar's file name is recorded, matching the name of the copy in
            // components/jars.
            item.setJarName(componentJarFile.getName());
            ((BeanPaletteItem)item).addToRegistry();
            
            //add to user palette
            if (!palette.hasItem(item.getName())) {
                // The hasItem check keeps the same name from being listed twice in the palette.
                palette.addItem(item.getName());
            }
        }
    }

    // Copy jar to <netbeans.user>/components/jars
    private void copyJar(File jar) {
        // A null jar is skipped silently; imports relies on this when no design-time jar was
        // given.
        if (jar != null ) {
            try {
                FileChannel srcChannel = new FileInputStream(jar).getChannel();
                // Creates the target directory on first use, including missing parents.
                File destDir = new File(System.getProperty("netbeans.user") + "/components/jars");
                if (!destDir.exists())
                    destDir.mkdirs();
                
                File destFile = new File(destDir, jar.getName());
                // If the chosen jar already sits in the target directory, opening the output
                // stream would truncate the very file being read. Comparing canonical paths
                // catches this case, which then returns without copying.
                if (destFile.getCanonicalFile().equals(jar.getCanonicalFile())) {
                    srcChannel.close();
                    return;
                }
                FileChannel dstChannel = new FileOutputStream(destFile).getChannel();
                // Copies from offset 0 for the full size of the source as measured here; an
                // existing file of the same name is replaced.
                srcChannel.transferTo(0, srcChannel.size(), dstChannel);
                srcChannel.close();
                dstChannel.close();
            }
            catch (IOException e) {
                // Copy failures are reported through the IDE, and the import then carries on.
                ErrorManager.getDefault().notify(e);
                e.printStackTrace();
            }
        }
    }

    private void refreshPalette() {
        ToolBox.getDefault().getPalette().refreshDefaultPalette();
    }
    
    /**
     * isApp chooses both where the chooser starts and which field and text box get the selected
     * file.
     */
    private void showFileChooserDialog(boolean isApp) {
        javax.swing.filechooser.FileFilter dff;
        File usedFile = (isApp ? componentJarFile : dtJarFile );
        // Opens in the folder of the file picked before for the same field, or in user.home when
        // there is none or it has no parent.
        File dir = (usedFile != null ? usedFile.getParentFile() : null);
        
        if (dir == null) {
            dir = new File(System.getProperty("user.home"));
        }
        
        driverFileChooser = JFileChooserRave.getJFileChooser();
        
        // Restricts the visible files to directories and names ending in .jar.
        dff = new JarFileFilter(this);
        driverFileChooser.setFileFilter(dff);
        driverFileChooser.setCurrentDirectory(dir);
        
        int returnVal = driverFileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = driverFileChooser.getSelectedFile();
            if (isApp) {
                componentJarFile = file;
                // The text field must be updated as well, because the OK handler rebuilds
                // componentJarFile from that text.
                runtimeJarInput.setText(file.getPath());
            } else {
                dtJarFile = file;
                dtJarInput.setText(file.getPath());
            }
        }
    }
    
    // Test
    public static void main(String args[]) { 
        new ComponentImportDlg().showDialog();
    }
    
    /**
     * Lets the chooser show directories, so the user can move between them, and files whose
     * extension is jar in any letter case.
     */
    private static class JarFileFilter extends FileFilter {
        public final static String jar = "jar";
        
        private final ComponentImportDlg owner;
        
        private JarFileFilter(ComponentImportDlg owner) {
            this.owner = owner;
        }
        
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            
            String extension = getExtension(f);
            if (extension != null) {
                return (extension.equals(jar));
            }
            
            return false;
        }
        
        /**
         * Returns the lowercased text after the last dot, or null. Examples: lib.JAR gives jar,
         * while .jar (dot at index 0) and lib. (dot at the end) both give null.
         */
        public String getExtension(File f) {
            String s = null;
            String name = f.getName();
            int i = name.lastIndexOf('.');
            if (i > 0 &&  i < name.length() - 1) {
                s = name.substring(i+1).toLowerCase();
            };
            return s;
        }
        
        // The description of this filter
        public String getDescription() {
            // The description text comes from the resource bundle of PaletteContainerPopupMenu,
            // not from this class's bundle.
            return org.openide.util.NbBundle.getMessage(com.sun.rave.toolbox.PaletteContainerPopupMenu.class,
                "JAR_FILE");
        }
    }
    
    /**
     * Attached to both tag library fields; every kind of document change rereads both fields.
     */
    class TagLibValuesChangeListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            setTagLibVars();
        }

        public void removeUpdate(DocumentEvent e) {
            setTagLibVars();
        }

        public void changedUpdate(DocumentEvent e) {
            setTagLibVars();
        }

        /**
         * Copies non-empty text into the defaults. An empty field leaves the stored value
         * unchanged, so clearing a field keeps its last non-empty text.
         */
        public void setTagLibVars() {
            String tagLibPrefix = tagLibPrefixInput.getText();
            if (tagLibPrefix.length() > 0)
                defaultTaglibPrefix = tagLibPrefix;

            String tagLibUri = tagLibUriInput.getText();
            if (tagLibUri.length() > 0)
                defaultTaglibURI = tagLibUri;
        }
    }
    
    /**
     * Writes the contents of a directory tree into the jar at jarFile. Entry names are relative to
     * the directory that is passed in, with / between path parts.
     */
    private class PackageJar {
        JarFile jar;
        File jarFile;
        
        public PackageJar(File jarFile) {
            this.jarFile = jarFile;
        }
        
        /**
         * Creates or truncates jarFile and adds each child of fileDir at the top level of the jar.
         * It closes the stream after all children have been added.
         */
        public void addDirectory(File fileDir) {
            try {
                JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile));
                File[] files = fileDir.listFiles();
                
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        String dirString = files[i].getName() + "/" ;
                        out.putNextEntry(new JarEntry(dirString));
                        // The directory's own name becomes the path prefix for everything inside
                        // it.
                        addDirectory(files[i], files[i].getName(), out);
                    } else {
                        // File
                        addFile(files[i], files[i].getName(), out);
                    }
                }
                out.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Recursive step: dirPath is the jar path of directory, and an empty string means the top
         * level. Example: with dirPath a, a file b.txt becomes entry a/b.txt and a subdirectory c
         * becomes entry a/c/, whose children are then read with prefix a/c.
         */
        public void addDirectory(File directory, String dirPath, JarOutputStream out) {
            try {
                File[] files = directory.listFiles();
                
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        String dirString;
                        String subPath;
                        if (!dirPath.equals("")) {
                            // This nested within another directory
                            dirString = dirPath + "/" + files[i].getName() + "/";
                            subPath = dirPath + "/" + files[i].getName();
                        } else {
                            dirString = files[i].getName() + "/";
                            subPath = files[i].getName();
                        }
                        out.putNextEntry(new JarEntry(dirString));
                        addDirectory(files[i], subPath, out);
                    } else {
                        String fileString;
                        
                        if (!dirPath.equals(""))
                            fileString = dirPath + "/" + files[i].getName();
                        else
                            fileString = files[i].getName();
                        
                        addFile(files[i], fileString, out);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Starts a new entry at filePath and copies the file one byte at a time. The entry is
         * closed implicitly by the next putNextEntry or by the stream's close.
         */
        public void addFile(File file, String filePath, JarOutputStream jOut){
            try {
                jOut.putNextEntry(new JarEntry(filePath));
                FileInputStream in = new FileInputStream(file);
                int c;
                while ((c = in.read()) != -1) {
                    jOut.write(c);
                }
                in.close();
            } catch( IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Closing the import dialog of this class's own main ends that program, as its buttons do. */
    private static class ExitOnClose extends WindowAdapter {
        private final JDialog dialog;

        ExitOnClose(ComponentImportDlg owner, JDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Disposes the dialog before exiting with status 1, the same status the OK and Cancel
         * buttons use.
         */
        public void windowClosing(WindowEvent e) {
            dialog.dispose();
            System.exit(1);
        }
    }
}
