/*
 * Shows the code-clip palettes as a stack of title buttons, with one palette at a time open in a
 * scroll pane. The constructor builds the panel tree and wraps each registry palette named in
 * defaultPalettes in a PaletteContainer, stored in the shared palettes map. It then fills
 * paletteList, whose order decides where each title button sits. Clicking a title button reaches
 * actionPerformed, which makes that palette active, plays a short XOR animation and calls
 * renderToolBox to redistribute the buttons around the open palette. Selection of a single palette
 * item is tracked separately through setSelectedButton and read back with getSelected.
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
 *
 * This class provides the Ui and other related functions for code clips.
 * @see PaletteItemButton
 */
public class CodeClipsTab extends javax.swing.JPanel implements ActionListener {
    
    /**
     * Static, so all instances share it, and each constructor replaces it with a new empty map.
     * Keys are palette names and values are the containers built for them; actionPerformed looks
     * palettes up here by the clicked button's name.
     */
    private static Map palettes;
    /**
     * Containers in display order, top to bottom; renderToolBox splits it around the active
     * palette's index. It may hold null where a default name had no registry palette.
     */
    Vector paletteList = new Vector();
    /**
     * Names to build at start-up: defaultPaletteName first, then each entry of paletteArr in
     * order.
     */
    private Vector defaultPalettes = new Vector();
    
    /**
     * Palette whose contents are open; its title button goes in northScrollPanel and its items in
     * the scroll pane inside paletteContainer.
     */
    private PaletteContainer activePalette;
    /**
     * Holds the title button of the last palette wired up in createDefaultPalette.
     */
    JButton palleteTitleButton = null ;
    PaletteAware currentPaletteAwareTopComp;
    
    /**
     * gridLayout1 lays out the title buttons above the active palette, gridLayout2 those after the
     * one right below it; renderToolBox resets their row counts on each pass.
     */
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
     * Index of activePalette in paletteList as of the last renderToolBox, or -1 when it is absent;
     * actionPerformed compares the new index against it to pick the animation direction.
     */
    int activeIndex;
    
    /**
     * Key of the palette opened by default and the fallback in setActivePalette; actionPerformed
     * overwrites it with the last clicked palette's name, so later showDefaultPalette calls reopen
     * that palette.
     */
    private String defaultPaletteName = "Clips";
    private String[] paletteArr = {"Database and Web Services", "Application Data", "Web App Functions", "Java Basics"};
    private static final int PALETTE_WIDTH = 300;
    private static final int PALETTE_HEIGHT = 500;
    private static final int TOP_COMPONENT_SIZE = 200;
    /**
     * The one highlighted item button, or null when nothing is selected.
     */
    private PaletteItemButton selectedButton = null;        // current selected item
    
    public CodeClipsTab() {
        // The map must exist before createDefaultPalette fills it, and initComponents must create
        // the panels before showDefaultPalette schedules a render.
        palettes = Collections.synchronizedMap(new HashMap());
        initialize();
        initComponents();
        createDefaultPalette();
        showDefaultPalette();
    }
    public org.openide.util.HelpCtx  getHelpCtx () {
        return new org.openide.util.HelpCtx ("projrave_ui_elements_palette_palette");
    }    
    
    
    /**
     * Wraps each registry palette named in defaultPalettes in a container marked as a clip palette
     * with popup menus, registers it by name and listens to its title button; names the registry
     * doesn't know are skipped and leave no map entry.
     */
    private void createDefaultPalette() {
        defaultPalettes.add(defaultPaletteName);
        PaletteRegistry.getInstance();
        for(int i = 0; i < paletteArr.length; i++) {
            defaultPalettes.add(paletteArr[i]);
        }
        
        for (int i = 0; i < defaultPalettes.size(); i++) {
            String name = (String)defaultPalettes.get(i);
            Palette palette = PaletteRegistry.getInstance().findPalette(name);
            if  (palette != null) {
                PaletteContainer pc = new PaletteContainer(palette);
                pc.setClipPalette(true);
                pc.setPopupMenus(name);
                palettes.put(name, pc);
                palleteTitleButton = pc.getButton();
                
               // Only associate events to the palette title button if it is not null.
               if (palleteTitleButton != null) {
                    palleteTitleButton.addActionListener(this);
               }
            }
        }
    }
    
    /**
     * Rebuilds paletteList in defaultPalettes order. A name without a map entry adds null, which
     * renderToolBox skips.
     */
    public void showDefaultPalette() {
        // Clearing first keeps repeated calls from stacking duplicate entries.
        paletteList.removeAllElements();
        for(int i = 0; i < defaultPalettes.size(); i++) {
            PaletteContainer pc = (PaletteContainer)palettes.get((String)defaultPalettes.get(i));
            paletteList.add(pc);
        }
        // Rendering is deferred with invokeLater; showPalettes below then appends any palettes
        // still missing from the list and schedules a second render.
        setActivePalette((PaletteContainer)palettes.get(defaultPaletteName));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                renderToolBox();
            }
        });
        showPalettes();
    }
    
    private void initialize() {
        // The tab as a whole asks for 200 by 200, while the inner container built in
        // initComponents asks for 300 by 500.
        setPreferredSize(new java.awt.Dimension(TOP_COMPONENT_SIZE, TOP_COMPONENT_SIZE));
        BorderLayout borderLayout1 = new BorderLayout();
        setLayout(borderLayout1);
        setBorder(null);
        // The tab title comes from the resource bundle key CODE_CLIPS next to this class; the icon
        // is a classpath resource resolved through ToolBox.
        setName(org.openide.util.NbBundle.getMessage(CodeClipsTab.class, "CODE_CLIPS"));
        java.net.URL imgURL = ToolBox.class.getResource("/com/sun/rave/toolbox/resources/codesnippet.png"); 
        imgIcon = new ImageIcon(imgURL);
    }
    
    public ImageIcon getIcon() {
        return imgIcon;
    }

    /**
     * Ensures a container exists for every paletteArr name the registry knows, listens to its
     * title button and appends it to paletteList if absent, then reopens defaultPaletteName and
     * schedules a render. Containers created here lack the clip flag and popup menus that
     * createDefaultPalette sets.
     */
    public void showPalettes() {
        for(int i = 0; i < paletteArr.length; i++) {
            String name = paletteArr[i];
            PaletteContainer pc = null;
            if (palettes.containsKey(name) == false) {
                Palette palette = PaletteRegistry.getInstance().findPalette(name);
                // Unknown names are skipped entirely, so they never reach paletteList.
                if  (palette == null)  continue;
                pc = new PaletteContainer(palette);
                palettes.put(name, pc);
            }
            else {
               pc = (PaletteContainer) palettes.get(name);
            }
            JButton button = pc.getButton();
            if (button != null) {
                button.addActionListener(this);
                // The contains check keeps a container that showDefaultPalette already listed from
                // appearing twice.
                if (!paletteList.contains(pc))
                    paletteList.add(pc);
            }
        }
        
        PaletteContainer pc = null;
        if (palettes.containsKey(defaultPaletteName) == false) {
            Palette palette = PaletteRegistry.getInstance().findPalette(defaultPaletteName);
            if (palette != null) {
                pc = new PaletteContainer(palette);
                palettes.put(defaultPaletteName, pc);
            }
        }
        else {
            pc = (PaletteContainer) palettes.get(defaultPaletteName);
        }

        // A null pc makes setActivePalette fall back to the map entry for defaultPaletteName,
        // which may itself be null.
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
     * Empties paletteList and every panel but leaves the palettes map intact, so
     * showDefaultPalette can rebuild the display from it.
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
     * A null argument falls back to the container stored under defaultPaletteName.
     */
    public void setActivePalette(PaletteContainer activePalette) {
        this.activePalette = activePalette;
        if (this.activePalette == null) {
            this.activePalette = (PaletteContainer)palettes.get(defaultPaletteName);
        }
    }
    
    /**
     * Renders the toolbox
     */
    public void renderToolBox() {
        // Every pass starts from empty panels because each title button is re-added to whichever
        // region it now belongs to.
        northPanel.removeAll();
        southPanel.removeAll();
        paletteContainer.removeAll();
        southScrollPanel.removeAll();
        northScrollPanel.removeAll();
        
        // With five palettes and the active one at index 2, indices 0 and 1 go into the north
        // grid, index 2 is opened, and index 3's button sits just below it in southScrollPanel.
        // Index 4 then fills a south grid of 5 - 2 - 2 = 1 row. An active palette missing from the
        // list gives -1, so nothing goes north and everything from index 0 goes below.
        activeIndex = paletteList.indexOf(activePalette);
        
        // Index 0 leaves the north grid empty, so setRows only runs here with a positive count.
        if (activeIndex > 0) {
            gridLayout1.setColumns(1);
            gridLayout1.setRows(activeIndex);
            for(int i=0; i< activeIndex; i++) {
                PaletteContainer pc = (PaletteContainer)paletteList.get(i);
                if (pc != null) northPanel.add(pc.getButton());
            }
        }
        
        if (activePalette != null) {
            northScrollPanel.add(activePalette.getButton(), BorderLayout.CENTER);
            JScrollPane sp = new JScrollPane(activePalette,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // One scroll notch moves by one title-button height, which is 0 before that button has
            // been laid out.
            int height = activePalette.getButton().getHeight();
            sp.getVerticalScrollBar().setUnitIncrement(height);
            sp.setBorder(null);
            paletteContainer.add(sp, BorderLayout.CENTER);
        }       
        
        // True only when at least one palette follows the active one.
        if (paletteList.size() - 1 > activeIndex) {
            PaletteContainer pc = (PaletteContainer)paletteList.get(activeIndex + 1);
            // A missing next palette leaves this slot empty.
            if (pc != null ) { southScrollPanel.add(pc.getButton(), BorderLayout.CENTER); }
            gridLayout2.setColumns(1);
            // Zero rows, which happens when the active palette is second to last, is legal because
            // columns is 1.
            gridLayout2.setRows(paletteList.size()- activeIndex -2);
            for(int i = activeIndex + 2; i < paletteList.size(); i++) {
                PaletteContainer pc1 = (PaletteContainer)paletteList.get(i);
                if (pc1 != null) southPanel.add(pc1.getButton());
            }
        }
        else {
            // With nothing after the active palette, an empty panel fills the slot below it.
            southScrollPanel.add(new JPanel(), BorderLayout.CENTER);
        }
        
        // validate recomputes the layouts of all the regions refilled above.
        container.setVisible(true);
        container.repaint();
        container.validate();
    }
      
    
    /**
     * Builds the fixed panel tree. container holds northPanel, with the buttons above the active
     * palette, at NORTH, and southPanel, with the buttons after the next one, at SOUTH.
     * centerPanel in the middle stacks northScrollPanel for the active title button,
     * paletteContainer for its scroll pane and southScrollPanel for the following title button.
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
        // Title buttons are matched to containers by component name, which serves as the key into
        // palettes; reselecting the open palette does nothing.
        if (event.getSource() instanceof JButton) {
            String name =((JButton) event.getSource()).getName();
            PaletteContainer newActivePalette = (PaletteContainer) palettes.get(name);
            if (newActivePalette == activePalette)
                return;
            
            // index is captured now, while activeIndex still holds the position from the last
            // render; a larger index means the new palette lies lower, so moving from index 0 to
            // index 3 calls animate(true).
            int index = paletteList.indexOf(newActivePalette);
            activePalette = newActivePalette;
            // Remembering the name makes the clicked palette the default for later
            // showDefaultPalette calls and the fallback in setActivePalette.
            defaultPaletteName = name;
            
            // Both steps run later on the event thread, the animation first and then the
            // re-render.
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
        // getGraphics yields null while the component is not displayable, and then nothing is
        // drawn.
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
    
    
    /**
     * Returns the selected PaletteItem.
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
        // Removing the old highlight first keeps at most one button highlighted at a time.
        if (selectedButton != null) {
            selectedButton.setHighlighted(false);
        }
        if (button == selectedButton) {
            selectedButton = null;
            return;
        }
        
        selectedButton = button;
        if (selectedButton != null)
            selectedButton.setHighlighted(true);
    }
    
    /** 
     * Returns the selected button
     * @return PaletteItemButton
     */
    PaletteItemButton getSelectedButton() {
        return selectedButton;
    }
    
    /** 
     * Returns the active palette container
     * @return PaletteContainer
     */ 
    public PaletteContainer getActivePalette() {
        return activePalette;
    }
}
