/*
 * A settings panel that edits four locale properties of a project profile through a
 * LocaleConfigTable. initFields copies the profile's default locale, default encoding, supported
 * locales and supported encodings into the table, and updateModel writes the table's values back,
 * but only when the table reports itself complete. Each public getter calls updateModel before
 * reading the table, so reading a value also stores any pending edits in the profile. Add and
 * Remove buttons insert or delete table rows and then re-lay out the panel. The preferred width is
 * worked out once, during construction, from the label widths and the table panel's width; the
 * height is fixed.
 */
package com.sun.rave.project.settings.panels;

import com.sun.rave.project.model.Profile;
import com.sun.rave.project.model.ProjectFolder;
import com.sun.rave.project.model.WebAppProject;
import com.sun.rave.project.settings.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

/**
 * A Panel to configure locale settings.
 *
 */
public class ProjConfigLocale extends SettingsPanel {

    /**
     * Minimum preferred width. initComponents raises it to the widest label or the table panel,
     * whichever is larger, then adds 50. For example, labels 350 wide and a table panel 420 wide
     * give 470; if everything is narrower than 400, the result is 450.
     */
    private int requiredWidth = 400;
    /**
     * Both fields are set by initFields, which must run before updateModel or any getter uses
     * profile.
     */
    private WebAppProject project = null;
    private Profile profile = null;

    public ProjConfigLocale() {
        initComponents();
    }

    public String getName() {
        return NbBundle.getMessage(ProjConfigLocale.class,
                "LBL_ConfigLocale"); // NOI18N
    }

    /**
     * The folder must be a WebAppProject, or the cast throws ClassCastException before profile is
     * stored.
     */
    public void initFields(ProjectFolder folder, Profile profile) {
        project = (WebAppProject) folder;
        this.profile = profile;

        // The assert runs after the assignment and only when assertions are enabled; without it, a
        // null profile fails at the first getProperty call.
        assert (profile != null);
        String defaultLocale     = profile.getProperty("defaultLocale"); // NOI18N
        String defaultEncoding   = profile.getProperty("defaultEncoding"); // NOI18N
        String supportedLocales    = profile.getProperty("supportedLocales"); // NOI18N
        String supportedEncodings = profile.getProperty("supportedEncodings"); // NOI18N

        jTable1.setElements(defaultLocale, defaultEncoding,
                            supportedLocales, supportedEncodings);
    }

    public void updateModel() {
        // don't update an incomplete table
        if (!jTable1.isTableComplete()) return;

        assert (profile != null);
        profile.setProperty("defaultLocale",
            jTable1.getProjectDefaultLocale());
        profile.setProperty("defaultEncoding",
            jTable1.getProjectDefaultEncoding());
        profile.setProperty("supportedLocales",
            jTable1.getProjectSupportedLocales());
        profile.setProperty("supportedEncodings",
            jTable1.getProjectSupportedEncodings());
    }


    /**
     * Get the default locale
     */
    public String getProjectDefaultLocale() {
        // Reading has a side effect: updateModel first copies the whole table into the profile, so
        // this needs a prior initFields. The same holds for the other three getters.
        updateModel();
        return jTable1.getProjectDefaultLocale();
    }


    /**
     * Get the default encoding
     */
    public String getProjectDefaultEncoding() {
        updateModel();
        return jTable1.getProjectDefaultEncoding();
    }


    /**
     * Get Supported Locales
     */
    public String getProjectSupportedLocales() {
        updateModel();
        return jTable1.getProjectSupportedLocales();
    }


    /**
     * Get Supported Encodings
     */
    public String getProjectSupportedEncodings() {
        updateModel();
        return jTable1.getProjectSupportedEncodings();
    }


    private void initComponents() {
       
        JLabel text2Label = new JLabel();
        JLabel text3Label = new JLabel();
        JLabel text4Label = new JLabel();
        JLabel text5Label = new JLabel();

        JLabel projectLocalesLabel = new JLabel();

        jPanel1 = new JPanel();



        jPanel5 = new JPanel();
        jPanel2 = new JPanel();

        jButton1 = new JButton();
        jButton2 = new JButton();

        jPanel3 = new JPanel();
        // jPanel6 holds the scroll pane, the spacer and both buttons; its 10-pixel top border
        // separates it from the labels above.
        jPanel6 = new JPanel(new GridBagLayout());
        jPanel6.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        // Four rows, one per text label, with 10 pixels of vertical gap.
        jPanel7 = new JPanel(new GridLayout(4, 1, 0, 10));

        jTable1 = new LocaleConfigTable(new LocaleConfigTableModel());

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());


        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

        projectLocalesLabel.setHorizontalAlignment(SwingConstants.LEFT);
        projectLocalesLabel.setText(NbBundle.getMessage(ProjConfigLocale.class, 
               "LBL_ProjectLocales")); // NOI18N
        jPanel5.add(projectLocalesLabel);


        text2Label.setText(NbBundle.getMessage(ProjConfigLocale.class, 
               "LBL_Text2")); // NOI18N
        text3Label.setText(NbBundle.getMessage(ProjConfigLocale.class, 
               "LBL_Text3")); // NOI18N
        text4Label.setText(NbBundle.getMessage(ProjConfigLocale.class, 
               "LBL_Text4")); // NOI18N
        text5Label.setText(NbBundle.getMessage(ProjConfigLocale.class, 
               "LBL_Text5")); // NOI18N

        jPanel7.add(text2Label);
        jPanel7.add(text3Label);
        jPanel7.add(text4Label);
        jPanel7.add(text5Label);

        // Widen the panel so the longest help label fits without being cut off.
        requiredWidth = Math.max(requiredWidth, text2Label.getPreferredSize().width);
        requiredWidth = Math.max(requiredWidth, text3Label.getPreferredSize().width);
        requiredWidth = Math.max(requiredWidth, text4Label.getPreferredSize().width);
        requiredWidth = Math.max(requiredWidth, text5Label.getPreferredSize().width);

        jPanel1.add(jPanel5, BorderLayout.NORTH);

        add(jPanel1, BorderLayout.NORTH);


        jButton1.setText(NbBundle.getMessage(ProjConfigLocale.class, "LBL_Add")); // NOI18N

        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // One constraints object is reused for every add; GridBagLayout copies it on each add, so
        // later changes do not move components already placed. Fields that are not reset carry
        // over to the next add.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        jPanel6.add(jButton1, gridBagConstraints);

        jButton2.setText(NbBundle.getMessage(ProjConfigLocale.class, "LBL_Remove")); // NOI18N

        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel6.add(jButton2, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;

        // Rigid spacer in column 1, between the table (column 0) and the buttons (column 2). It
        // inherits the WEST anchor set for the Remove button.
        jPanel6.add(Box.createRigidArea(new Dimension(8, 8)), gridBagConstraints);

        jTable1.setColumnSelectionAllowed(true);

        jsp = new JScrollPane(jTable1);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // The scroll pane spans five rows in column 0, so the two button rows sit beside its upper
        // part. The anchor is still WEST from the earlier adds.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 5;

        jPanel6.add(jsp, gridBagConstraints);

        // Measured only after every child has been added, so the scroll pane and buttons are
        // included.
        requiredWidth = Math.max(requiredWidth, jPanel6.getPreferredSize().width);
        requiredWidth += 50;

        jPanel3.add(jPanel7, BorderLayout.NORTH);
        jPanel3.add(jPanel6, BorderLayout.CENTER);

        add(jPanel3, BorderLayout.CENTER);

    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        jTable1.insertNewRow();
        // Revalidate so the changed row count is laid out again inside the scroll pane.
        jPanel6.revalidate();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        jTable1.deleteRow();
        jPanel6.revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        // Width comes from the value computed in initComponents; height is always 300, whatever
        // the content.
        return new Dimension(requiredWidth, 300);
    }


    private JButton jButton1;
    private JButton jButton2;

    private JPanel jPanel1;

    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    /**
     * Holds the working copy of the locale settings; the getters and updateModel read only from
     * it.
     */
    private LocaleConfigTable jTable1;
    private JScrollPane jsp;
}
