/*
 * A Swing panel that edits a number converter's live-bean properties and previews how the current
 * pattern parses and formats a sample number. The edited properties are type, integer-only flag,
 * pattern, integer and fraction digit bounds, locale, currency code and symbol. Construction loads
 * the locale reference data, builds the form and fills the choice lists; fillCustomizer then
 * copies the bean's current values into the controls, and customizerApply later writes the
 * controls back. Item listeners tie the controls together: the type and locale boxes enable, clear
 * and refill the currency boxes, and the pattern and example boxes recompute the preview. The
 * locale combo's indices are kept parallel to the reference data's sorted item list, which is how
 * a selection is turned back into a Locale.
 */
package javax.faces.convert;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveProperty;
import com.sun.jsfcl.std.property.ChooseOneReferenceDataPropertyEditor;
import com.sun.jsfcl.std.reference.CompositeReferenceData;
import com.sun.jsfcl.std.reference.ReferenceDataItem;
import com.sun.jsfcl.util.ComponentBundle;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;

/**
 * Acts as its own ItemListener for cboType, while the other combos use anonymous listeners that
 * forward to private handlers.
 */
public class NumberConverterLiveCustomizerPanel extends JPanel 
        implements ItemListener{
    
    boolean initializing = true;

    /**
     * Supplies the localized label texts and also the currency message that the type comparisons
     * in itemStateChanged, cboLocaleItemStateChanged and customizerApply test against.
     */
    private static final ComponentBundle bundle = 
            ComponentBundle.getBundle(NumberConverterLiveCustomizerPanel.class);


    /**
     * Scratch reference reassigned before every property read or write in fillCustomizer and
     * customizerApply, so its value is only meaningful between the line that sets it and the line
     * that uses it; after construction it points at the currency symbol property, the last one
     * fillCustomizer reads.
     */
    protected LiveProperty prop;
    protected LiveBean liveBean;

    /**
     * Locale choices taken from localePropertyEditor; the order of getItemsSorted is the order
     * populateLocaleJComboBox adds names to cboLocale, so a combo index maps straight to an item
     * here.
     */
    protected CompositeReferenceData referenceData;
    /**
     * Bound to the bean's locale property; fillCustomizer uses it to map the stored locale value
     * to its reference item.
     */
    protected ChooseOneReferenceDataPropertyEditor localePropertyEditor;
    protected NumberConverterLiveCustomizer customizer;


    /** Creates new form NumberConverterLiveCustomizerPanel */
    public NumberConverterLiveCustomizerPanel(LiveBean liveBean) {

        this.liveBean = liveBean;
        // Must run before initComponents, which calls populateLocaleJComboBox and reads
        // referenceData; with the order reversed that read would hit a null field.
        initializeLocaleRelatedMembers();

        initComponents();


        // Add the default Patterns into the cboPattern
        NumberFormat nf1 = NumberFormat.getInstance(); 
        NumberFormat nf2 = NumberFormat.getIntegerInstance();
        NumberFormat nf3 = NumberFormat.getCurrencyInstance();
        NumberFormat nf4 = NumberFormat.getPercentInstance();

        // Patterns are read from the default locale's formats, cast to DecimalFormat to reach
        // toPattern; the leading empty entry gives an option with no pattern text.
        cboPattern.setModel(new DefaultComboBoxModel(new String[] {"", 
            ((DecimalFormat)nf1).toPattern(), 
            ((DecimalFormat)nf2).toPattern(),
            ((DecimalFormat)nf3).toPattern(),
            ((DecimalFormat)nf4).toPattern()}));

        // This selection is made before the pattern listener is attached below, so it does not
        // trigger a preview by itself.
        cboPattern.setSelectedIndex(1);


        // Currency boxes start with only an empty entry; they are cleared and refilled from the
        // locale once the type counts as currency.
        cboSymbol.setModel(new DefaultComboBoxModel(new String[] {""}));
        cboCurrencyCode.setModel(new DefaultComboBoxModel(new String[] {""}));


        // itemStateChanged and customizerApply treat the type as currency only when the selected
        // string equals the bundle's currency message, not by comparing with these literals.
        cboType.setModel(new DefaultComboBoxModel(new String[] { 
                                                     "number", 	"currency", 
                                                     "percent"}));

        cboExample.setModel(new DefaultComboBoxModel(new String[] { "1234.56",
                                                        "-1234.56", 
                                                        "123.4567",
                                                        "0.123",
                                                        "01234"}));


        // Configure the digit spinners so they accept -1 as the
        // "not set" value
        SpinnerNumberModel spinnerFracMinDigits=new SpinnerNumberModel();
        SpinnerNumberModel spinnerFracMaxDigits=new SpinnerNumberModel();
        SpinnerNumberModel spinnerMinDigits=new SpinnerNumberModel();
        SpinnerNumberModel spinnerMaxDigits=new SpinnerNumberModel();

        // Lowering each minimum to -1 gives room for the not-set marker that fillSpinner and
        // applySpinner translate to and from the bean's Integer.MIN_VALUE and Integer.MAX_VALUE
        // sentinels; the models otherwise keep their default start of 0, step 1 and no maximum.
        spinnerFracMinDigits.setMinimum(new Integer(-1));
        spinnerFracMaxDigits.setMinimum(new Integer(-1));
        spinnerMinDigits.setMinimum(new Integer(-1));
        spinnerMaxDigits.setMinimum(new Integer(-1));

        cboFracMinDigits.setModel(spinnerFracMinDigits);
        cboFracMaxDigits.setModel(spinnerFracMaxDigits);
        cboMinDigits.setModel(spinnerMinDigits);
        cboMaxDigits.setModel(spinnerMaxDigits);

        // Disabled until itemStateChanged sees the currency type; the type selection made in
        // fillCustomizer can re-enable them.
        cboCurrencyCode.setEnabled(false);
        cboSymbol.setEnabled(false);

        // A chosen or entered pattern refreshes the preview, as a chosen example does.
        cboPattern.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                updateSampleOutputField();
            }
        });

        // Runs after every listener is attached, so setting the stored values also fires the type
        // and locale handlers that enable and fill the currency boxes.
        fillCustomizer();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        cboType = new javax.swing.JComboBox();
        jPanel8 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel12 = new javax.swing.JLabel();
        txtResult = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        lblClassResult = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        cboExample = new javax.swing.JComboBox();
        jPanel7 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        cboFracMinDigits = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();
        cboFracMaxDigits = new javax.swing.JSpinner();
        jPanel4 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        cboMinDigits = new javax.swing.JSpinner();
        jLabel9 = new javax.swing.JLabel();
        cboMaxDigits = new javax.swing.JSpinner();
        jLabel5 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        chkInteger = new javax.swing.JCheckBox();
        jLabel4 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        cboPattern = new javax.swing.JComboBox();
        cboLocale = new javax.swing.JComboBox();
        // Fills cboLocale before its item listener is attached further down, so adding the names
        // fires no locale handler; referenceData must already be set.
        populateLocaleJComboBox();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        cboCurrencyCode = new javax.swing.JComboBox();
        cboSymbol = new javax.swing.JComboBox();

        // The outer panel is a single-column grid: jPanel1 with the type at row 0, jPanel7 with
        // the options at row 1, and jPanel5 with the preview at row 2, the only row given vertical
        // weight.
        setPreferredSize(new java.awt.Dimension(380, 340));
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setDisplayedMnemonic('T');
        jLabel1.setText(bundle.getMessage("type"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 10);
        jPanel1.add(jLabel1, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        jPanel1.add(cboType, gridBagConstraints9);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.weightx = 1.0;
        // Empty filler with all the horizontal weight, so the type label and combo keep their
        // natural width at the left.
        jPanel1.add(jPanel8, gridBagConstraints17);

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(10, 10, 0, 10);
        add(jPanel1, gridBagConstraints8);

        jPanel5.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridwidth = 2;
        gridBagConstraints18.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.weightx = 1.0;
        gridBagConstraints18.insets = new java.awt.Insets(10, 0, 0, 0);
        jPanel5.add(jSeparator1, gridBagConstraints18);

        jLabel12.setDisplayedMnemonic('a');
        jLabel12.setText(bundle.getMessage("example"));
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(10, 10, 0, 0);
        jPanel5.add(jLabel12, gridBagConstraints2);

        txtResult.setEditable(false);
        // The initial result text and the class label below match the first example entry until
        // the first preview refresh replaces them.
        txtResult.setText("1234.56");
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 2;
        gridBagConstraints19.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints19.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel5.add(txtResult, gridBagConstraints19);

        jLabel13.setDisplayedMnemonic('R');
        jLabel13.setText(bundle.getMessage("results"));
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 2;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints16.insets = new java.awt.Insets(10, 10, 0, 0);
        jPanel5.add(jLabel13, gridBagConstraints16);

        jLabel14.setText(bundle.getMessage("class"));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new java.awt.Insets(10, 10, 0, 0);
        jPanel5.add(jLabel14, gridBagConstraints3);

        lblClassResult.setText("java.lang.Double");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints4.insets = new java.awt.Insets(10, 10, 0, 9);
        jPanel5.add(lblClassResult, gridBagConstraints4);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 4;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weighty = 1.0;
        jPanel5.add(jPanel6, gridBagConstraints5);

        cboExample.setEditable(true);
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel5.add(cboExample, gridBagConstraints6);

        // A JComboBox selection change fires one event for the deselected item and one for the
        // selected item, so each example change recomputes the preview twice with the same output.
        cboExample.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboExampleItemStateChanged(evt);
            }
        });

        cboType.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                // Qualified with the outer class because an unqualified call inside this anonymous
                // listener would resolve to its own itemStateChanged and recurse.
                NumberConverterLiveCustomizerPanel.this.itemStateChanged(evt);
            }
        });

        cboLocale.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboLocaleItemStateChanged(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 5;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints10.insets = new java.awt.Insets(16, 0, 10, 10);
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.weighty = 1.0;
        gridBagConstraints12.insets = new java.awt.Insets(0, 10, 10, 10);
        add(jPanel5, gridBagConstraints12);

        // Options grid: row 0 integer-only check box, row 2 pattern, row 3 integer-digit spinners,
        // row 5 fraction-digit spinners, row 6 locale, row 7 currency code and symbol spread over
        // columns 1 to 3.
        jPanel7.setLayout(new java.awt.GridBagLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jLabel6.setDisplayedMnemonic('n');
        jLabel6.setText(bundle.getMessage("min"));
        java.awt.GridBagConstraints gridBagConstraints40 = new java.awt.GridBagConstraints();
        gridBagConstraints40.insets = new java.awt.Insets(0, 0, 0, 10);
        jPanel3.add(jLabel6, gridBagConstraints40);

        java.awt.GridBagConstraints gridBagConstraints51 = new java.awt.GridBagConstraints();
        gridBagConstraints51.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints51.weightx = 0.5;
        gridBagConstraints51.weighty = 0.5;
        jPanel3.add(cboFracMinDigits, gridBagConstraints51);

        jLabel7.setDisplayedMnemonic('x');
        jLabel7.setText(bundle.getMessage("max"));
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.insets = new java.awt.Insets(0, 10, 0, 10);
        jPanel3.add(jLabel7, gridBagConstraints15);

        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.weightx = 0.5;
        gridBagConstraints14.weighty = 0.5;
        jPanel3.add(cboFracMaxDigits, gridBagConstraints14);

        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 5;
        gridBagConstraints27.gridwidth = 3;
        gridBagConstraints27.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints27.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel7.add(jPanel3, gridBagConstraints27);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        jLabel8.setDisplayedMnemonic('i');
        jLabel8.setText(bundle.getMessage("min"));
        java.awt.GridBagConstraints gridBagConstraints38 = new java.awt.GridBagConstraints();
        gridBagConstraints38.insets = new java.awt.Insets(0, 0, 0, 10);
        jPanel4.add(jLabel8, gridBagConstraints38);

        java.awt.GridBagConstraints gridBagConstraints50 = new java.awt.GridBagConstraints();
        gridBagConstraints50.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints50.weightx = 0.5;
        gridBagConstraints50.weighty = 0.5;
        jPanel4.add(cboMinDigits, gridBagConstraints50);

        jLabel9.setDisplayedMnemonic('m');
        jLabel9.setText(bundle.getMessage("max"));
        java.awt.GridBagConstraints gridBagConstraints45 = new java.awt.GridBagConstraints();
        gridBagConstraints45.insets = new java.awt.Insets(0, 10, 0, 10);
        jPanel4.add(jLabel9, gridBagConstraints45);

        java.awt.GridBagConstraints gridBagConstraints49 = new java.awt.GridBagConstraints();
        gridBagConstraints49.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints49.weightx = 0.5;
        gridBagConstraints49.weighty = 0.5;
        jPanel4.add(cboMaxDigits, gridBagConstraints49);

        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 3;
        gridBagConstraints26.gridwidth = 3;
        gridBagConstraints26.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints26.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel7.add(jPanel4, gridBagConstraints26);

        jLabel5.setText(bundle.getMessage("fracDigits"));
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 5;
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints23.insets = new java.awt.Insets(10, 10, 0, 0);
        jPanel7.add(jLabel5, gridBagConstraints23);

        jLabel10.setText(bundle.getMessage("intDigits"));
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints22.insets = new java.awt.Insets(10, 10, 0, 0);
        jPanel7.add(jLabel10, gridBagConstraints22);

        chkInteger.setMnemonic('o');
        chkInteger.setText(" " + bundle.getMessage("intOnly"));
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 0;
        gridBagConstraints21.gridwidth = 4;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints21.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel7.add(chkInteger, gridBagConstraints21);

        jLabel4.setDisplayedMnemonic('P');
        jLabel4.setText(bundle.getMessage("pattern"));
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints11.insets = new java.awt.Insets(10, 10, 0, 0);
        jPanel7.add(jLabel4, gridBagConstraints11);

        jLabel11.setDisplayedMnemonic('L');
        jLabel11.setText(bundle.getMessage("locale"));
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 6;
        gridBagConstraints20.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints20.insets = new java.awt.Insets(10, 9, 0, 0);
        jPanel7.add(jLabel11, gridBagConstraints20);

        cboPattern.setEditable(true);
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.gridwidth = 3;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel7.add(cboPattern, gridBagConstraints13);

        cboLocale.setEditable(false);
        cboLocale.setMinimumSize(new java.awt.Dimension(100, 19));
        cboLocale.setPreferredSize(new java.awt.Dimension(100, 19));
        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
        gridBagConstraints32.gridx = 1;
        gridBagConstraints32.gridy = 6;
        gridBagConstraints32.ipadx = 117;
        gridBagConstraints32.gridwidth = 3;
        gridBagConstraints32.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints32.weightx = 0.5;
        gridBagConstraints32.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel7.add(cboLocale, gridBagConstraints32);

        jLabel2.setDisplayedMnemonic('C');
        jLabel2.setText(bundle.getMessage("currencyCode"));
        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 7;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints29.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel7.add(jLabel2, gridBagConstraints29);

        jLabel3.setDisplayedMnemonic('S');
        jLabel3.setText(bundle.getMessage("symbol"));
        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.gridx = 2;
        gridBagConstraints31.gridy = 7;
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints31.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel7.add(jLabel3, gridBagConstraints31);

        cboCurrencyCode.setEditable(true);
        java.awt.GridBagConstraints gridBagConstraints48 = new java.awt.GridBagConstraints();
        gridBagConstraints48.gridx = 1;
        gridBagConstraints48.gridy = 7;
        gridBagConstraints48.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints48.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints48.weightx = 1.0;
        gridBagConstraints48.insets = new java.awt.Insets(9, 10, 0, 0);
        jPanel7.add(cboCurrencyCode, gridBagConstraints48);

        cboSymbol.setEditable(true);
        java.awt.GridBagConstraints gridBagConstraints41 = new java.awt.GridBagConstraints();
        gridBagConstraints41.gridx = 3;
        gridBagConstraints41.gridy = 7;
        gridBagConstraints41.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints41.weightx = 0.5;
        gridBagConstraints41.insets = new java.awt.Insets(9, 0, 0, 10);
        jPanel7.add(cboSymbol, gridBagConstraints41);

        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        gridBagConstraints30.gridx = 0;
        gridBagConstraints30.gridy = 1;
        gridBagConstraints30.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints30.insets = new java.awt.Insets(0, 10, 0, 10);
        add(jPanel7, gridBagConstraints30);

    }//GEN-END:initComponents

    protected String getPattern(){
        // cboPattern is editable, so this is either a listed pattern or typed text; a missing
        // selection, for example when the bean's pattern is null, becomes an empty string so
        // DecimalFormat always gets a non-null argument.
        String pattern=(String)cboPattern.getSelectedItem();

        if (null==pattern){
            pattern="";
        }

        return pattern;
    }


    protected String getSample(){
        // Same null-to-empty rule as getPattern; an empty sample makes DecimalFormat.parse throw a
        // ParseException, which updateSampleOutputField shows as an error.
        String sample=(String)cboExample.getSelectedItem();

        if (null==sample){
            sample="";
        }

        return sample;
    }



    public Locale getSelectedLocale() {
        // Returns null when nothing is selected; otherwise the item's value is cast to Locale, so
        // every reference item's value must be a Locale or null.
        ReferenceDataItem item = getSelectedLocaleReferenceDataItem();
        if (item == null) {
            return null;
        }
        Locale result = (Locale) item.getValue();
        return result;
    }

    public ReferenceDataItem getSelectedLocaleReferenceDataItem() {
        // Looks the item up by position: combo index i is entry i of getItemsSorted because
        // populateLocaleJComboBox added the names in that order, and any other change to
        // cboLocale's items would break this mapping. Index -1 means no selection.
        int index = cboLocale.getSelectedIndex();
        if (index == -1) {
            return null;
        }
        List itemsSorted = referenceData.getItemsSorted();
        ReferenceDataItem referenceDataItem = (ReferenceDataItem)
                itemsSorted.get(index);

        return referenceDataItem;
    }

    /**
     * Both document handlers only refresh the preview, the same as the pattern and example item
     * listeners.
     */
    public void handlePatternInputDocumentEvent(DocumentEvent e){
        updateSampleOutputField();
    }


    public void handleSampleInputDocumentEvent(DocumentEvent e){
        updateSampleOutputField();
    }


    /**
     * Type goes first so its handler has already enabled or disabled the currency boxes. Locale
     * goes before currency code and symbol because the locale handler clears and refills those
     * boxes; setting code and symbol last keeps the stored values visible.
     */
    public void fillCustomizer(){
        // Type
        prop=liveBean.getProperty("type");
        cboType.setSelectedItem((String)prop.getValue());

        // Integer only
        prop=liveBean.getProperty("integerOnly");
        Boolean integerOnly=(Boolean)prop.getValue();
        // Unboxes the stored flag, so a null integerOnly value throws NullPointerException here.
        chkInteger.setSelected((boolean)integerOnly);

        // Pattern
        prop=liveBean.getProperty("pattern");
        cboPattern.setSelectedItem((String)prop.getValue());

        // Min Integer Digits
        prop=liveBean.getProperty("minIntegerDigits");
        // Minimum properties use Integer.MIN_VALUE and maximum properties use Integer.MAX_VALUE as
        // the bean's not-set value; fillSpinner shows either one as -1.
        fillSpinner(cboMinDigits, prop, Integer.MIN_VALUE);

        // Max Integer Digits
        prop=liveBean.getProperty("maxIntegerDigits");
        fillSpinner(cboMaxDigits, prop, Integer.MAX_VALUE);


        // Min Fraction Digits
        prop=liveBean.getProperty("minFractionDigits");
        fillSpinner(cboFracMinDigits, prop, Integer.MIN_VALUE);


        // Max Fraction Digits
        prop=liveBean.getProperty("maxFractionDigits");
        fillSpinner(cboFracMaxDigits, prop, Integer.MAX_VALUE);


        // Locale
        prop=liveBean.getProperty("locale");
        Object value = prop.getValue();
        // Maps the stored value to its reference item and finds that item's position in the sorted
        // list; when nothing matches, indexOf gives -1 and setSelectedIndex(-1) leaves the locale
        // box without a selection.
        ReferenceDataItem item = localePropertyEditor.getItemFor(value);
        int index = referenceData.getItemsSorted().indexOf(item);
        cboLocale.setSelectedIndex(index);


        // Currency Code
        prop=liveBean.getProperty("currencyCode");
        cboCurrencyCode.setSelectedItem((String)prop.getValue());


        // Symbol
        prop=liveBean.getProperty("currencySymbol");
        cboSymbol.setSelectedItem((String)prop.getValue());

    }

    /**
     * Converts a stored digit count to the spinner's scale: the bean's sentinel becomes -1 and any
     * other value is shown unchanged. For example, maxIntegerDigits holding Integer.MAX_VALUE
     * shows -1, and holding 3 shows 3. A null property value throws NullPointerException at
     * intValue.
     */
    protected void fillSpinner(JSpinner spinner, 
            LiveProperty property,
            int nullValue){

        Integer i=(Integer)property.getValue();
        if (i.intValue() == nullValue){
            i=new Integer(-1);
        }
        spinner.setValue(i);
    }
    

    public void initializeLocaleRelatedMembers() {
        // Binds a choose-one editor to the bean's locale property and takes the reference data
        // from it; this must precede populateLocaleJComboBox and every method that indexes
        // referenceData, and it leaves prop pointing at the locale property.
        this.prop = liveBean.getProperty("locale");
        localePropertyEditor = new ChooseOneReferenceDataPropertyEditor();
        localePropertyEditor.setLiveProperty(prop);
        this.referenceData = localePropertyEditor.getCompositeReferenceData();        

    }
    
    protected void populateLocaleJComboBox() {
        // Adds each item's display name in sorted order, creating the index correspondence that
        // getSelectedLocaleReferenceDataItem relies on; only names are stored, so items sharing a
        // name are told apart only by position.
        List array = referenceData.getItemsSorted();
        for (Iterator iter = array.iterator();
                iter.hasNext();) {
            ReferenceDataItem item = (ReferenceDataItem) iter.next();
            cboLocale.addItem(item.getName());
        }
 
    }


    /**
     * Writes the controls back in the order fillCustomizer reads them. Type and pattern are
     * written as the combo's selected object, which may be null, and the spinners go through
     * applySpinner so that -1 becomes the sentinel again.
     */
    public void customizerApply(){
        //Type
        prop=liveBean.getProperty("type");
        prop.setValue(cboType.getSelectedItem());

        // Integer Only
        prop=liveBean.getProperty("integerOnly");
        prop.setValue(new Boolean(chkInteger.isSelected()));


        // Pattern
        prop=liveBean.getProperty("pattern");
        prop.setValue(cboPattern.getSelectedItem());

        // Min Integer Digits
        prop=liveBean.getProperty("minIntegerDigits");
        applySpinner(cboMinDigits, prop, Integer.MIN_VALUE);


        // Max Integer Digits
        prop=liveBean.getProperty("maxIntegerDigits");
        applySpinner(cboMaxDigits, prop, Integer.MAX_VALUE);

        // Min Fraction Digits
        prop=liveBean.getProperty("minFractionDigits");
        applySpinner(cboFracMinDigits, prop, Integer.MIN_VALUE);



        // Max Fraction Digits
        prop=liveBean.getProperty("maxFractionDigits");
        applySpinner(cboFracMaxDigits, prop, Integer.MAX_VALUE);



        // Locale
        prop=liveBean.getProperty("locale");
        prop.setValue(getSelectedLocale());


        // Code and symbol stay null unless the type equals the currency message and a locale is
        // selected, so applying any other type writes null for both properties.
        String currencyCode=null;
        String currencySymbol=null;

        // Currency Code
        if (cboType.getSelectedItem().equals(bundle.getMessage("currency"))){
            if (getSelectedLocale()!=null){
                // The code box can hold either a Currency object added by fillLocale, whose
                // toString gives its ISO 4217 code, or typed text; blank text is stored as null,
                // and the symbol below follows the same rule.
                currencyCode=cboCurrencyCode.getSelectedItem()==null ? "" : cboCurrencyCode.getSelectedItem().toString();
                if (currencyCode.length()==0){
                    currencyCode=null;
                }

                // Symbol
                currencySymbol=cboSymbol.getSelectedItem()==null ? "" : cboSymbol.getSelectedItem().toString();
                if (currencySymbol.length()==0){
                    currencySymbol=null;
                }
            }
        }

        prop=liveBean.getProperty("currencyCode");
        prop.setValue(currencyCode);

        prop=liveBean.getProperty("currencySymbol");
        prop.setValue(currencySymbol);
    }


    /**
     * Inverse of fillSpinner, turning -1 into nullValue so a stored sentinel round-trips. For
     * example, maxFractionDigits shown as -1 is written back as Integer.MAX_VALUE, while 2 is
     * written as 2.
     */
    protected void applySpinner(JSpinner spinner, 
            LiveProperty property,
            int nullValue){
        Integer i=(Integer)spinner.getValue();
        if (i.intValue() == -1){
            i=new Integer(nullValue);
        }
        property.setValue(i);
    }


    /**
     * Reports a change unconditionally, so callers cannot use this to skip customizerApply.
     */
    public boolean isModified(){
        return true;
    }


    /**
     * Builds a DecimalFormat from the current pattern with the default locale's symbols, parses
     * the sample with it and formats the parsed number back. In a default locale using comma
     * grouping and a dot decimal, pattern #,##0.### with sample 1234.56 gives 1,234.56 and class
     * java.lang.Double; sample 01234 parses to Long 1234 and shows 1,234.
     */
    protected void updateSampleOutputField() {
        String result=null;

        String resultClass=null;
        try {
            String sPattern=getPattern();
            java.text.DecimalFormat df=new java.text.DecimalFormat(sPattern);

            String pattern="";

            // DecimalFormat.parse returns a Long when the parsed number is an integer that fits,
            // otherwise a Double, which is why the class label changes between samples.
            Object value=df.parse(getSample());

            txtResult.setText(String.valueOf(value));

            result=df.format(value);

            if (value==null){
                pattern="";
                resultClass="";
            }
            else{
                pattern=String.valueOf(value);

                resultClass=value.getClass().getName();
            }
        }
        catch (Throwable t){
            // Any failure, such as an IllegalArgumentException from a malformed pattern or a
            // ParseException from an unparseable sample, puts its message where the class name
            // normally goes and clears the result.
            String error="** ERROR: "+t.getMessage();
            resultClass=error;
            result="";
        }

        // Runs after both success and failure, replacing whatever the try block wrote to
        // txtResult.
        txtResult.setText(result);
        lblClassResult.setText(resultClass);
    }

    /** Refreshes the sample output when the example changes.
     *
     * @param evt 
     */
    private void cboExampleItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboExampleItemStateChanged
        updateSampleOutputField();
    }//GEN-LAST:event_cboExampleItemStateChanged

    /** This method listens to the type combo box
     * and enables/disables cboCurrencyCode and cboSymbol accordingly.
     * @param evt 
     */
    public void itemStateChanged(ItemEvent evt) {
        // Switching to currency empties both boxes and refills them only when a locale is
        // selected. Any other type blanks and disables them, and customizerApply separately writes
        // null for both in that case.
        if (cboType.getSelectedItem().equals(bundle.getMessage("currency"))) {
            cboCurrencyCode.setEnabled(true);
            cboCurrencyCode.removeAllItems();
            cboSymbol.setEnabled(true);
            cboSymbol.removeAllItems();
            if (getSelectedLocale()!=null){
                fillLocale();
            }
        } else{
            cboCurrencyCode.setSelectedItem("");
            cboCurrencyCode.setEnabled(false);
            cboSymbol.setSelectedItem("");
            cboSymbol.setEnabled(false);
        }
    }

    /** Fill the JComboBoxes cboCurrencyCode and cboSymbol with the
     * locale's currency and its symbol
     */
    private void fillLocale() {
        // Precondition: a locale is selected, since getSelectedLocale's result is passed straight
        // on. The code box receives the Currency object itself, and getSymbol() is called without
        // a locale, so the symbol is the one used in the default locale.
        NumberFormat nf1 = NumberFormat.getInstance(getSelectedLocale());             
        cboCurrencyCode.addItem(nf1.getCurrency());
        cboSymbol.addItem(nf1.getCurrency().getSymbol());
    }
      
    /** Listen to the cboLocale, so as soon as a different
     * locale is selected, cboCurrencyCode is fill with
     * the new locale's currency.
     */
    private void cboLocaleItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboLocaleItemStateChanged
        // With no type selected the currency boxes are left as they are.
        if (cboType.getSelectedItem()==null){
            return;
        }
                
        if (cboType.getSelectedItem().equals(bundle.getMessage("currency"))) {
            // cboLocale holds display names, so the test is on the name string; a missing or blank
            // name empties both currency boxes without refilling them.
            if (cboLocale.getSelectedItem()!=null && !cboLocale.getSelectedItem().equals("")){
                cboCurrencyCode.removeAllItems();
                cboSymbol.removeAllItems();
                fillLocale();
            } else {
                cboCurrencyCode.removeAllItems();
                cboSymbol.removeAllItems();
            }
        }
    }//GEN-LAST:event_cboLocaleItemStateChanged

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JComboBox cboCurrencyCode;
    private javax.swing.JComboBox cboExample;
    private javax.swing.JSpinner cboFracMaxDigits;
    private javax.swing.JSpinner cboFracMinDigits;
    private javax.swing.JComboBox cboLocale;
    private javax.swing.JSpinner cboMaxDigits;
    private javax.swing.JSpinner cboMinDigits;
    private javax.swing.JComboBox cboPattern;
    private javax.swing.JComboBox cboSymbol;
    private javax.swing.JComboBox cboType;
    private javax.swing.JCheckBox chkInteger;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JSeparator jSeparator1;
    /**
     * Shows the runtime class of the parsed sample, or the error message when building the format
     * or parsing fails.
     */
    private javax.swing.JLabel lblClassResult;
    private javax.swing.JTextField txtResult;
    // End of variables declaration//GEN-END:variables

}
