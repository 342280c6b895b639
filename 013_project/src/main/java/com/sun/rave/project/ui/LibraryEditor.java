/*
 * A Swing panel that edits one LibraryReference through three path tables (class, javadoc,
 * source), a name field, a scope combo and a lock check box. initModel hands the same reference to
 * all three tables and fills the name, scope and lock state from it. Toggling the lock box writes
 * the lock straight onto the held reference and enables or disables the editing controls.
 * getLibraryReference leaves the held reference alone and builds a new one from the field text,
 * the tables' path lists, the selected scope and the held reference's lock and project. The flags
 * newReference and libraryNameFieldEdited decide whether focusing the name field selects its whole
 * text.
 */
package com.sun.rave.project.ui;

import com.sun.rave.project.model.LibraryReference;

import java.io.File;

import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Single panel editor for displaying the LibraryReference's properties and
 * allowing for their editing.
 */
public class LibraryEditor extends JPanel implements java.awt.event.ActionListener {

  /**
   * Editor components.
   */
  private LibraryRefTable libRefTable = null;
  /**
   * Each table receives the reference in initModel and later supplies its path list to
   * getLibraryReference.
   */
  private JavadocRefTable javadocRefTable = null;
  private SourceRefTable sourceRefTable = null;
  
  /**
   * The modifier object.
   */
  private LibraryReference libRef = null;

  /**
   * State description.
   */
  private boolean libraryNameFieldEdited = false;
  /**
   * Set by initModel. Together with libraryNameFieldEdited, it limits the select-all on focus to a
   * new library whose name has not been touched.
   */
  private boolean newReference = false;
  
  /**
   * Scope labels.
   */
  private static final String pScopeLabel = getMessage("LBL_ProjectScope");
  /**
   * The combo holds only these two strings. getLibraryReference treats any selection other than
   * uScopeLabel as project scope.
   */
  private static final String uScopeLabel = getMessage("LBL_UserScope");
  
  /**
   * Message strings.
   */
  private static final String confirmUnlock = getMessage("LBL_ConfirmUnlock");
  
  /**
   * Created lazily by getInstance. Because the shared editor is reused, every use must call
   * initModel to replace the previous reference.
   */
  private static LibraryEditor instance = null;

  /**
   * Default path for all JFileChooser objects.
   */
  static File fileChooserDir = null;

  /**
   * Creates a new instance of LibraryEditor.
   */
  public LibraryEditor() {
    initComponents();
    // initDialog fills and retitles components that initComponents creates, so it must run second.
    initDialog();
  }
  
  public static LibraryEditor getInstance() {
    if (instance == null) instance = new LibraryEditor();
    return instance;
  }
  
  private void initDialog() {
    // Each table becomes the only child of its tab panel, and that panel's GridLayout(1, 0)
    // stretches the table over the whole tab.
    libraryCardPanel.add(libRefTable = new LibraryRefTable());
    javadocCardPanel.add(javadocRefTable = new JavadocRefTable());
    sourceCardPanel.add(sourceRefTable = new SourceRefTable());
    scopeCombo.addItem(pScopeLabel);
    scopeCombo.addItem(uScopeLabel);
    lockCheckBox.addActionListener(this);
    lockCheckBox.setToolTipText(getMessage("HINT_UnlockHint"));
    lockCheckBox.setText(getMessage("LBL_Locked"));
    // Tab indexes 0 to 2 follow the addTab order in initComponents, and these localized titles
    // replace the literal ones set there.
    cardPanel.setTitleAt(0, getMessage("LBL_ClassLibraries"));
    cardPanel.setTitleAt(1, getMessage("LBL_JavadocLibraries"));
    cardPanel.setTitleAt(2, getMessage("LBL_SourceLibraries"));
    libraryNameLabel.setText(getMessage("LBL_LibraryName"));
    scopeLabel.setText(getMessage("LBL_Scope"));
  }
  
  /**
   * Runs during static initialization for the label constants, so every key used there must exist
   * in the bundle for this package.
   */
  private static String getMessage(String key) {
    return NbBundle.getMessage(LibraryEditor.class, key);
  }
  
  /**
   * Initialize the model.
   *@param lRef The reference to be modified.
   *@param newLibrary Is this a new library ?
   */
  public void initModel(LibraryReference lRef, boolean newLibrary) {
    // lRef must not be null, because its name and symbolic path are read below.
    libRef = lRef;
    newReference = newLibrary;
    // --- the components initialization ---
    libRefTable.initModel(libRef);
    javadocRefTable.initModel(libRef);
    sourceRefTable.initModel(libRef);
    libraryNameField.setText(libRef.getName());
    // A symbolic path that starts with {user.home} marks user scope. For example,
    // "{user.home}/lib/x" selects uScopeLabel, and any other path selects pScopeLabel.
    if (libRef.getSymbolicPath().getSymbolicPath().startsWith("{user.home}")) {
      scopeCombo.setSelectedItem(uScopeLabel);
    }
    else {
      scopeCombo.setSelectedItem(pScopeLabel);
    }
    // A locked reference opens read-only with the box checked.
    setEditable(!libRef.isLocked());
    // The editor always reopens on the Class Libraries tab, whichever tab was showing before.
    cardPanel.setSelectedIndex(0);
    // The setText above can fire caret updates that set this flag, so it is cleared afterwards so
    // that the loaded name still counts as untouched.
    libraryNameFieldEdited = false;
    // Called with null to apply the select-all rule immediately, as if focus had just arrived; the
    // handler does not read its event.
    libraryNameFieldFocusGained(null);
  }
  
  /**
   * All editing controls switch together, and the lock box stays checked exactly while editing is
   * off. The lock box itself is never disabled, so a locked reference can still be unlocked.
   */
  public void setEditable(boolean state) {
    libRefTable.setEnabled(state);
    javadocRefTable.setEnabled(state);
    sourceRefTable.setEnabled(state);
    libraryNameField.setEnabled(state);
    scopeCombo.setEnabled(state);
    lockCheckBox.setSelected(!state);
  }
  
  /**
   * ActionListener implementation.
   */
  public void actionPerformed(java.awt.event.ActionEvent ev) {
    // Only the lock box is registered with this listener, but other sources are ignored anyway.
    if (ev.getSource() != lockCheckBox) return;
    libRef.isLocked();
    // The new checked state becomes the lock on the held reference immediately. For example,
    // checking the box locks libRef and disables the tables, the name field and the combo.
    boolean state = lockCheckBox.isSelected();
    libRef.setLock(state);
    setEditable(!state);
  }
  
  /**
   * Return the modified reference to the caller.
   */
  public LibraryReference getLibraryReference() {
    // Returns null until initModel has supplied a reference.
    if (libRef == null) return null;
    String libraryName = libraryNameField.getText();
    // The result is a new reference built from the current name text and the three tables' path
    // lists, so a rename carries all edited paths over to it.
    LibraryReference newRef = new LibraryReference(libraryName,
                                                   libRef.getProject(),
                                                   libRefTable.getPathList(),
                                                   javadocRefTable.getPathList(),
                                                   sourceRefTable.getPathList());
    newRef.setDisplayName(libraryName);
    libRef.getProject();
    String scopeName = (String) scopeCombo.getSelectedItem();
    // The lock comes from the held reference, which actionPerformed keeps in step with the box.
    newRef.setLock(libRef.isLocked());
    // The symbolic path is rebuilt from the typed name in the chosen scope, so renaming or
    // switching scope changes where the definition is addressed.
    if (scopeName.equals(uScopeLabel)) {
      newRef.setSymbolicPath(LibraryReference.formPathInUserScope(libraryName));
    }
    else {
      newRef.setSymbolicPath(LibraryReference.formPathInProjectScope(libraryName));
    }
    return newRef;
  }  
  
  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    editPanel = new javax.swing.JPanel();
    cardPanel = new javax.swing.JTabbedPane();
    libraryCardPanel = new javax.swing.JPanel();
    javadocCardPanel = new javax.swing.JPanel();
    sourceCardPanel = new javax.swing.JPanel();
    libraryNamePanel = new javax.swing.JPanel();
    libraryNameLabel = new javax.swing.JLabel();
    libraryNameField = new javax.swing.JTextField();
    scopeLabel = new javax.swing.JLabel();
    scopeCombo = new javax.swing.JComboBox();
    lockCheckBox = new javax.swing.JCheckBox();

    setLayout(new java.awt.GridBagLayout());

    editPanel.setLayout(new java.awt.GridBagLayout());

    editPanel.setName("");
    libraryCardPanel.setLayout(new java.awt.GridLayout(1, 0));

    cardPanel.addTab("Class Libraries", libraryCardPanel);

    javadocCardPanel.setLayout(new java.awt.GridLayout(1, 0));

    cardPanel.addTab("JavaDoc Libraries", javadocCardPanel);

    sourceCardPanel.setLayout(new java.awt.GridLayout(1, 0));

    cardPanel.addTab("Source Libraries", sourceCardPanel);

    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    editPanel.add(cardPanel, gridBagConstraints1);

    java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.weighty = 1.0;
    gridBagConstraints5.insets = new java.awt.Insets(10, 5, 0, 5);
    add(editPanel, gridBagConstraints5);

    libraryNamePanel.setLayout(new java.awt.GridBagLayout());

    libraryNameLabel.setText("Library Name:");
    java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
    libraryNamePanel.add(libraryNameLabel, gridBagConstraints6);

    // Every caret move, including typing or clicking into the field, marks the name as edited.
    libraryNameField.addCaretListener(new javax.swing.event.CaretListener() {
      public void caretUpdate(javax.swing.event.CaretEvent evt) {
        libraryNameFieldCaretUpdate(evt);
      }
    });
    libraryNameField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        libraryNameFieldFocusGained(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 0;
    gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints7.weightx = 0.5;
    gridBagConstraints7.insets = new java.awt.Insets(0, 5, 0, 20);
    libraryNamePanel.add(libraryNameField, gridBagConstraints7);

    scopeLabel.setText("Scope:");
    java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
    libraryNamePanel.add(scopeLabel, gridBagConstraints8);

    java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
    gridBagConstraints9.gridx = 3;
    gridBagConstraints9.gridy = 0;
    gridBagConstraints9.gridwidth = 3;
    gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints9.weightx = 0.2;
    gridBagConstraints9.insets = new java.awt.Insets(0, 3, 0, 0);
    libraryNamePanel.add(scopeCombo, gridBagConstraints9);

    java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
    gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints10.insets = new java.awt.Insets(9, 5, 0, 5);
    add(libraryNamePanel, gridBagConstraints10);

    lockCheckBox.setText("Locked");
    lockCheckBox.setToolTipText("");
    java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 2;
    gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints11.insets = new java.awt.Insets(0, 5, 0, 0);
    add(lockCheckBox, gridBagConstraints11);

  }//GEN-END:initComponents

  private void libraryNameFieldCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_libraryNameFieldCaretUpdate
    // Stays true until the next initModel clears it.
    libraryNameFieldEdited = true;
  }//GEN-LAST:event_libraryNameFieldCaretUpdate

  private void libraryNameFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_libraryNameFieldFocusGained
    if (newReference) {
      if (!libraryNameFieldEdited) {
        // Short.MAX_VALUE as the end offset covers the whole name, because select clamps its range
        // to the text length.
        libraryNameField.select(0, Short.MAX_VALUE);
      }
    }
  }//GEN-LAST:event_libraryNameFieldFocusGained
  
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JTabbedPane cardPanel;
  private javax.swing.JPanel editPanel;
  private javax.swing.JPanel javadocCardPanel;
  private javax.swing.JPanel libraryCardPanel;
  private javax.swing.JTextField libraryNameField;
  private javax.swing.JLabel libraryNameLabel;
  private javax.swing.JPanel libraryNamePanel;
  private javax.swing.JCheckBox lockCheckBox;
  private javax.swing.JComboBox scopeCombo;
  private javax.swing.JLabel scopeLabel;
  private javax.swing.JPanel sourceCardPanel;
  // End of variables declaration//GEN-END:variables

}
