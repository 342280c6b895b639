/*
 * Shows the HTML palettes as a stack of title buttons with one palette open in a scroll pane. At
 * start-up it wraps only the HTMLSTD palette from the registry. A PaletteAware top component then
 * supplies, through showPalettes, the palette names to list and the one to open, and it is told
 * when the user clicks another title button. renderToolBox places each palette's button above or
 * below the open one according to its position in paletteList. setSelectedButton tracks item
 * selection and asks ToolBox to refresh dynamic help, whose topic getHelpCtx derives from that
 * selection.
 */
package com.sun.rave.toolbox;

import com.sun.rave.palette.Palette;
import com.sun.rave.palette.PaletteAware;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A "tab" of the toolbox to display and manage HTML palettes.
 * @see PaletteAware
 * @see PaletteItemButton
 */
public class HtmlTab extends javax.swing.JPanel implements ActionListener {
    
    /**
     * Static, shared by all instances, and replaced with a new empty map by every constructor. It
     * maps registry palette names, and the names of containers passed to addPalette, to their
     * containers.
     */
    private static Map palettes;
    /**
     * Containers in display order: default palettes first, then those named by the top component
     * or added with addPalette.
     */
    Vector paletteList = new Vector();
    /**
     * Names built at start-up; it only ever holds htmlPaletteName.
     */
    Vector defaultPalettes = new Vector();
    
    private PaletteContainer activePalette;
    /**
     * Last title button wired up in createDefaultPalette or refreshDefaultPalette; getHelpCtx
     * checks whether it is selected.
     */
    JButton palleteTitleButton = null ;
    /**
     * Top component that last supplied palette names; actionPerformed reports the chosen palette
     * to it and renders only when it is set.
     */
    PaletteAware currentPaletteAwareTopComp;
    
    private GridLayout gridLayout1 = new GridLayout(1, 1);
    private GridLayout gridLayout2 = new GridLayout(1, 1);
    private javax.swing.JPanel paletteContainer;
    private javax.swing.JPanel southPanel;
    private javax.swing.JPanel container;
    private javax.swing.JPanel northScrollPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel southScrollPanel;
    private javax.swing.JPanel northPanel;
    
    ImageIcon  imgIcon;
    /**
     * Position of activePalette in paletteList at the last render, -1 when absent; actionPerformed
     * compares against it to choose the animation direction.
     */
    int activeIndex;
    
    /**
     * Registry name of the palette built at start-up and reopened by showDefaultPalette and
     * refreshDefaultPalette.
     */
    private String htmlPaletteName = "HTMLSTD";
    private static final int PALETTE_WIDTH = 300;
    private static final int PALETTE_HEIGHT = 500;
    private static final int TOP_COMPONENT_SIZE = 200;
    /**
     * The highlighted item button, or null; getHelpCtx and getSelected read it.
     */
    private PaletteItemButton selectedButton = null;        // current selected item
    
    /** 
     * Creates the HTML tab
     */
    public HtmlTab() {
        // The map must exist before createDefaultPalette, and initComponents must create the
        // panels before showDefaultPalette schedules a render.
        palettes = Collections.synchronizedMap(new HashMap());
        initialize();
        initComponents();
        createDefaultPalette();
        showDefaultPalette();
    }
    /**
     * Returns the HTML section topic when no item is selected, when the selected item is hidden,
     * or when the last title button reports itself selected. Otherwise it returns the help id of
     * the selected button's PaletteItem.
     */
    public org.openide.util.HelpCtx  getHelpCtx () {
        
        if ((selectedButton == null) || !selectedButton.isVisible()) {
            return new org.openide.util.HelpCtx ("projrave_ui_elements_palette_html_elements_html_elements_section");
        }
        
        if ((palleteTitleButton != null) && palleteTitleButton.isSelected()) {
            return new org.openide.util.HelpCtx ("projrave_ui_elements_palette_html_elements_html_elements_section");
        } else {
            return new org.openide.util.HelpCtx (selectedButton.getItem().getHelpId());
        }
    }
    
    
    /**
     * Builds a container with popup menus for each default name the registry knows and listens to
     * its title button; unknown names leave no map entry.
     */
    private void createDefaultPalette() {
        defaultPalettes.add(htmlPaletteName);
        
        for (int i = 0; i < defaultPalettes.size(); i++) {
            String name = (String)defaultPalettes.get(i);
            Palette palette = PaletteRegistry.getInstance().findPalette(name);
            if  (palette != null) {
                PaletteContainer pc = new PaletteContainer(palette);
                pc.setPopupMenus(name);
                palettes.put(name, pc);
                palleteTitleButton = pc.getButton();
                palleteTitleButton.addActionListener(this);
                
            }
        }
    }
    
    /**
     * Rebuilds paletteList from the default names alone and reopens HTMLSTD; a name without a map
     * entry adds null to the list.
     */
    public void showDefaultPalette() {
        paletteList.removeAllElements();
        
        for(int i = 0; i < defaultPalettes.size(); i++) {
            PaletteContainer pc = (PaletteContainer)palettes.get((String)defaultPalettes.get(i));
            paletteList.add(pc);
        }
        setActivePalette((PaletteContainer)palettes.get(htmlPaletteName));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                renderToolBox();
            }
        });
    }
    
    /**
     * Discards the containers for the default names and builds fresh ones from the registry, then
     * reopens HTMLSTD. The new containers get no popup menus. paletteList is not rebuilt here, so
     * it keeps the containers it already held until showPalettes or showDefaultPalette runs.
     */
    public void refreshDefaultPalette() {
        for (int i = 0; i < defaultPalettes.size(); i++) {
            String name = (String)defaultPalettes.get(i);
            
            // Removing first means a name the registry no longer knows ends with no entry rather
            // than its old container.
            palettes.remove(name);
            
            Palette palette = PaletteRegistry.getInstance().findPalette(name);
            if  (palette != null) {
                PaletteContainer pc = new PaletteContainer(palette);
                palettes.put(name, pc);
                palleteTitleButton = pc.getButton();
                palleteTitleButton.addActionListener(this);
            }
        }
        setActivePalette((PaletteContainer)palettes.get(htmlPaletteName));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                renderToolBox();
            }
        });
    }
    
    private void initialize() {
        setPreferredSize(new java.awt.Dimension(TOP_COMPONENT_SIZE, TOP_COMPONENT_SIZE));
        BorderLayout borderLayout1 = new BorderLayout();
        setLayout(borderLayout1);
        setBorder(null);
        // The tab title comes from ToolBox's resource bundle key HTML; the icon is a classpath
        // resource resolved through ToolBox.
        setName(org.openide.util.NbBundle.getMessage(ToolBox.class, "HTML"));
        java.net.URL imgURL = ToolBox.class.getResource("/com/sun/rave/toolbox/resources/toolbox.png");
        imgIcon = new ImageIcon(imgURL);
    }
    
    public ImageIcon getIcon() {
        return imgIcon;
    }
    
    /**
     * Remembers the top component so actionPerformed can report palette changes back to it, then
     * lists that component's palette names and opens its active palette.
     */
    public void showPalettes(PaletteAware paletteAwareTopComp) {
        currentPaletteAwareTopComp = paletteAwareTopComp;
        showPalettes( currentPaletteAwareTopComp.getPaletteNames(),  currentPaletteAwareTopComp.getActivePaletteName());
    }

    
    /**
     * Rebuilds paletteList from scratch: existing default palettes come first, then each named
     * palette not already present, in the given order. Only HTMLSTD is created from the registry
     * on demand. Any other name is used only if the map already holds it, for example from
     * addPalette, and is skipped otherwise.
     */
    public void showPalettes(String[] paletteNames, String activePaletteName) {
        paletteList.removeAllElements();
        
        for(int i = 0; i < defaultPalettes.size(); i++) {
            PaletteContainer pc = (PaletteContainer)palettes.get((String)defaultPalettes.get(i));
            if (pc != null)
                paletteList.add(pc);
        }
        
        for(int i = 0; i < paletteNames.length; i++) {
            String name = paletteNames[i];
            PaletteContainer pc = null;
            // Names {HTMLSTD, X}, with X never added, give a list holding the HTMLSTD container
            // once: the contains check stops a second copy and X finds no entry.
            if (palettes.containsKey(name) == false && name.equals("HTMLSTD")) {
                Palette palette = PaletteRegistry.getInstance().findPalette(name);
                if  (palette == null)  continue;
                pc = new PaletteContainer(palette);
                palettes.put(name, pc);
            }
            else {
                pc = (PaletteContainer) palettes.get(name);
            }
            
            if (pc != null) {
                pc.getButton().addActionListener(this);
                if (!paletteList.contains(pc))
                    paletteList.add(pc);
            }
        }
        
        PaletteContainer pc = null;
        // Unlike the listed names, the active palette is built from the registry for any name. A
        // container made here is not in paletteList, so renderToolBox sees index -1 and shows
        // every listed palette below it.
        if (palettes.containsKey(activePaletteName) == false) {
            Palette palette = PaletteRegistry.getInstance().findPalette(activePaletteName);
            if (palette != null) {
                pc = new PaletteContainer(palette);
                palettes.put(activePaletteName, pc);
            }
        }
        else {
            pc = (PaletteContainer) palettes.get(activePaletteName);
        }
        
        // There is no fallback here: an unknown name leaves activePalette null, so renderToolBox
        // opens nothing and stacks all listed buttons below.
        setActivePalette(pc);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                renderToolBox();
            }
        });
    }

    public ImageIcon getImageIcon() {
        return imgIcon;
    }

    
    /**
     * Empties paletteList and every panel but keeps the palettes map, so later showPalettes calls
     * can reuse its containers.
     */
    public void removeAllPalettes() {
        paletteList.removeAllElements();
        northPanel.removeAll();
        southPanel.removeAll();
        paletteContainer.removeAll();
        southScrollPanel.removeAll();
        northScrollPanel.removeAll();
        
        container.setVisible(true);
        container.repaint();
        container.validate();
    }
    
    /**
     * Registers a caller-built container under its own name and appends it to the list without a
     * duplicate check; it appears on the next render. A later showPalettes keeps it only if its
     * name is among the names passed.
     */
    public void addPalette(PaletteContainer pc) {
        pc.setListener(this);
        palettes.put(pc.getName(), pc);
        paletteList.add(pc);
    }
    
    /**
     * Stores the argument as given, null included; renderToolBox then opens no palette.
     */
    public void setActivePalette(PaletteContainer activePalette) {
        this.activePalette = activePalette;
    }
    
    /**
     * Renders the toolbox
     */
    public void renderToolBox() {
        // Each pass starts from empty panels and re-adds every title button to its region for the
        // current active index.
        northPanel.removeAll();
        southPanel.removeAll();
        paletteContainer.removeAll();
        southScrollPanel.removeAll();
        northScrollPanel.removeAll();
        
        // With three palettes and the active one at index 0, the north grid stays empty, and index
        // 1's button sits just below the open palette. Index 2 then fills a south grid of 3 - 0 -
        // 2 = 1 row. At -1 everything from index 0 goes below.
        activeIndex = paletteList.indexOf(activePalette);
        
        if (activeIndex > 0) {
            gridLayout1.setColumns(1);
            gridLayout1.setRows(activeIndex);
            for(int i=0; i< activeIndex; i++) {
                PaletteContainer pc = (PaletteContainer)paletteList.get(i);
                northPanel.add(pc.getButton());
            }
        }
        
        if (activePalette != null) {
            northScrollPanel.add(activePalette.getButton(), BorderLayout.CENTER);
            JScrollPane sp = new JScrollPane(activePalette,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // One scroll notch moves by a title-button height, which is 0 before that button has
            // been laid out.
            int height = activePalette.getButton().getHeight();
            sp.getVerticalScrollBar().setUnitIncrement(height);
            sp.setBorder(null);
            paletteContainer.add(sp, BorderLayout.CENTER);
        }
        
        
        // True only when at least one palette follows the active one; otherwise an empty panel
        // fills the slot below it.
        if (paletteList.size() - 1 > activeIndex) {
            PaletteContainer pc = (PaletteContainer)paletteList.get(activeIndex + 1);
            southScrollPanel.add(pc.getButton(), BorderLayout.CENTER);
            gridLayout2.setColumns(1);
            // Zero rows, when the active palette is second to last, is legal because columns is 1.
            gridLayout2.setRows(paletteList.size()- activeIndex -2);
            for(int i = activeIndex + 2; i < paletteList.size(); i++) {
                PaletteContainer pc1 = (PaletteContainer)paletteList.get(i);
                southPanel.add(pc1.getButton());
            }
        }
        else {
            southScrollPanel.add(new JPanel(), BorderLayout.CENTER);
        }
        
        container.setVisible(true);
        container.repaint();
        container.validate();
    }
    
    /**
     * Builds the fixed panel tree. northPanel and southPanel, at the top and bottom of container,
     * hold the buttons above the open palette and after the next one. centerPanel stacks the open
     * palette's title button, its scroll pane in paletteContainer and the next title button.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        container = new javax.swing.JPanel();
        northPanel = new javax.swing.JPanel();
        southPanel = new javax.swing.JPanel();
        centerPanel = new javax.swing.JPanel();
        northScrollPanel = new javax.swing.JPanel();
        southScrollPanel = new javax.swing.JPanel();
        paletteContainer = new javax.swing.JPanel();
        
        container.setLayout(new java.awt.BorderLayout());
        
        container.setPreferredSize(new java.awt.Dimension(PALETTE_WIDTH, PALETTE_HEIGHT));
        northPanel.setLayout(gridLayout1);
        
        container.add(northPanel, java.awt.BorderLayout.NORTH);
        
        southPanel.setLayout(gridLayout2);
        
        container.add(southPanel, java.awt.BorderLayout.SOUTH);
        
        centerPanel.setLayout(new java.awt.BorderLayout());
        
        northScrollPanel.setLayout(new java.awt.BorderLayout());
        
        centerPanel.add(northScrollPanel, java.awt.BorderLayout.NORTH);
        
        southScrollPanel.setLayout(new java.awt.BorderLayout());
        
        centerPanel.add(southScrollPanel, java.awt.BorderLayout.SOUTH);
        
        paletteContainer.setLayout(new java.awt.BorderLayout());
        
        centerPanel.add(paletteContainer, java.awt.BorderLayout.CENTER);
        
        container.add(centerPanel, java.awt.BorderLayout.CENTER);
        
        add(container, java.awt.BorderLayout.CENTER);
        
    }//GEN-END:initComponents
    
    /** 
     * Action listener for all the palette title buttons. Selects the palette associated to the button  
     * @param event The button action event.
     */
    public void actionPerformed(ActionEvent event) {
        // Title buttons are matched to containers by component name, used as the key into
        // palettes; reselecting the open palette does nothing.
        if (event.getSource() instanceof JButton) {
            String name =((JButton) event.getSource()).getName();
            PaletteContainer newActivePalette = (PaletteContainer) palettes.get(name);
            if (newActivePalette == activePalette)
                return;
            
            // index is read now, while activeIndex still reflects the last render; going from
            // index 0 to index 2 gives animate(true).
            int index = paletteList.indexOf(newActivePalette);
            activePalette = newActivePalette;
            // Without a top component the new palette is recorded but nothing is reported or
            // rendered, so the display keeps its old layout until the next render.
            if (currentPaletteAwareTopComp == null) {
                return;
            }
            // Reports the newly opened palette's name to the top component before the deferred
            // animation and render run on the event thread.
            currentPaletteAwareTopComp.setActivePaletteName(activePalette.getName());
            SwingUtilities.invokeLater(new Runnable() {
                
                public void run() {
                    animate(index > activeIndex);
                    renderToolBox();
                }
            });
        }
    }
    
    /**
     * Animates the screen
     */    
    public void animate(boolean flag) {
        JComponent alpalette = activePalette;
        Color c = alpalette.getBackground();
        Graphics g = alpalette.getGraphics();
        // getGraphics is null while the component is not displayable, and then nothing is drawn.
        if (g == null)
            return;
        
        g.setXORMode(c.darker());
        int steps = 30;
        for (int i=0; i<alpalette.getBounds().getHeight() - steps; i+=steps) {
            if (flag == false) {
                g.fill3DRect(5, i, (int)alpalette.getBounds().getWidth() - 5, steps,false);
            } else {
                g.fill3DRect(5, (int)alpalette.getBounds().getHeight() - i, (int)alpalette.getBounds().getWidth() - 5, steps,false);
            }
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (flag == false) {
                g.fill3DRect(5, i, (int)alpalette.getBounds().getWidth() - 5, steps, true);
            } else {
                g.fill3DRect(5, (int)alpalette.getBounds().getHeight() - i, (int)alpalette.getBounds().getWidth() - 5, steps, true);
            }
        }
    }
    
    
    /** Returns the selected PaletteItem.
     * @return PaletteItem -- null if nothing is selected.
     * Only one palette item can be selected at a time.
     */
    public PaletteItem getSelected() {
        return selectedButton == null ? null : selectedButton.getItem();
    }
    
     /**
     * Clears the selected palette item
     */
    public void clearSelected() {
        if (selectedButton != null) {
            selectedButton.setHighlighted(false);
            selectedButton = null;
        }
    }
    
     /**
     * Sets the selected button
     */
    void setSelectedButton(PaletteItemButton button) {
        // Unhighlighting first keeps at most one button highlighted.
        if (selectedButton != null) {
            selectedButton.setHighlighted(false);
        }
        if (button == selectedButton) {
            selectedButton = null;
            ToolBox.triggerDynamicHelpUpdate();  
            return;
        }
        
        selectedButton = button;
        if (selectedButton != null)
            selectedButton.setHighlighted(true);
        
        ToolBox.triggerDynamicHelpUpdate();  
    }
    
    /**
     * Returns the selected button
     * @return PaletteItemButton
     */
    PaletteItemButton getSelectedButton() {
        return selectedButton;
    }
}
