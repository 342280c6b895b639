/*
 * Shows one palette's items as a vertical column of buttons in a Swing panel. It builds them from
 * the item names the Palette holds and looks each one up in the PaletteRegistry. createPalette
 * rebuilds the visible children from the itemButtons vector, sorted by display name when the
 * palette asks for it. New code snippets come either from text dropped on the panel through the
 * nested transfer handler or from the popup menus installed by setPopupMenus. Both routes end in
 * createPaletteItem, which names the item with a static counter shared by all instances, adds it
 * to the palette and appends a button. The title button is never added to this panel; callers
 * fetch it with getButton.
 */
package com.sun.rave.toolbox;

import com.sun.rave.palette.Palette;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.PaletteRegistry;
import com.sun.rave.palette.SnippetPaletteItem;

import java.awt.Component;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

import org.openide.util.NbBundle;

public class PaletteContainer extends JPanel { 
    //the palette title
    private final JButton paletteTitleButton = new JButton();
    
    //the class holding the palette items for now is a vector, may need to change to something like a 
    //palette elements class
    private final Vector itemButtons = new Vector();
    
    //the palette popup menu object
    private PaletteContainerPopupMenu popupMenu;
    
    //counter used to name new code snippets
    private static int snippetCount = 0;
    
    //the palette registry item
    private final Palette palette;
    
    //flag to indicate clip palette, could possibly be deferred to the 
    //Palette registry item
    private boolean clipPalette=false;
    
    
    /**
     * Needs a non-null palette, since initialize reads its title and item names at once. The
     * transfer handler makes the whole panel a drop target, so text dropped anywhere on it becomes
     * a new snippet.
     */
    public PaletteContainer(Palette palette) {
        this.palette=palette;
        // Buttons stack top to bottom in the order they are added.
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        // Supports Code Snippets DnD
        setTransferHandler(new TextTransferHandler(this));
        initialize();
    }
 
    /**
     * Each call adds one more listener to the title button; earlier ones stay attached.
     */
    public void setListener(ActionListener listener) {
        paletteTitleButton.addActionListener(listener);
    }
    
    /**
     * Can run again: the button list is rebuilt from the palette, and names the registry does not
     * know are skipped without error.
     */
    public void initialize() {
        setBorder(null);
        paletteTitleButton.setText(palette.getDisplayName());
        paletteTitleButton.setMargin(new Insets(2,6,2,6));
        paletteTitleButton.setName(palette.getName());
        paletteTitleButton.setHorizontalAlignment(AbstractButton.LEFT);
        
        String[] items = palette.getItems();
        
        itemButtons.clear();

        for(int i=0; i<items.length; i++) {
            PaletteItem paletteItem = PaletteRegistry.getInstance().getPaletteItem(items[i]);
            if(paletteItem!=null) {
                PaletteItemButton paletteItemButton = new PaletteItemButton(paletteItem);
                if(paletteItem instanceof SnippetPaletteItem) {
                    // Raises the shared naming counter past the loaded snippets. With two snippet
                    // items loaded and the counter at 0, the next new clip first tries snippet2. A
                    // rerun of initialize raises it again.
                    snippetCount++;
                }
                itemButtons.add(paletteItemButton);
            }
        }
        createPalette();
        
    }
    
    /*
     *installs the popup menu matching the palette type
     */
    public void setPopupMenus(String popupMenuType) {
        // Code Snippets menu
        if(isClipPalette()) {
            // A clip palette's menu uses the localized CODE_CLIPS text as its context, and the
            // popup menu checks that text to decide whether to show the paste and new-clip
            // entries.
            popupMenu = new PaletteContainerPopupMenu(this, 
                NbBundle.getMessage(PaletteContainer.class, "CODE_CLIPS"));
            MouseListener popupListener = new PopupMenuListener(popupMenu);
            addMouseListener(popupListener);
        }
        
        // Extended JSF components
        if(popupMenuType.equals("JSFEXT")) {
            // This chain runs whether or not the clip menu above was installed, so a container can
            // end up with two mouse listeners while popupMenu keeps only the last menu built.
            // Unknown types add nothing, and a null type fails at equals.
            popupMenu = new PaletteContainerPopupMenu(this, "JSFEXT");
            MouseListener popupListener = new PopupMenuListener(popupMenu);
            addMouseListener(popupListener);
        }
        
        // User JSF components
        else if(popupMenuType.equals("UserPalette")) {
            popupMenu = new PaletteContainerPopupMenu(this, "UserPalette");
            MouseListener popupListener = new PopupMenuListener(popupMenu);
            addMouseListener(popupListener);
        }
        
        // Standard JSF components
        else if(popupMenuType.equals("JSFSTD")) {
            popupMenu = new PaletteContainerPopupMenu(this, "JSFSTD");
            MouseListener popupListener = new PopupMenuListener(popupMenu);
            addMouseListener(popupListener);
        }        
    }
    
    public void createPalette() {
        // Clears the children first so a rebuild never shows a button twice.
        removeAll();
        if(palette.isSorted()) {
            // Sorting a copy leaves itemButtons in insertion order, so turning sorting off brings
            // the original order back.
            Vector list = new Vector(itemButtons);
            Comparator comparator = new Comparator() {
                public int compare(Object o1, Object o2) {
                    PaletteItemButton i1, i2;
                    i1 = (PaletteItemButton)o1;
                    i2 = (PaletteItemButton)o2;
                    // Plain String.compareTo, so the order is case-sensitive: "Zeta" sorts before
                    // "alpha".
                    return i1.getItem().getDisplayName().compareTo(
                        i2.getItem().getDisplayName());
                }
            };
            Collections.sort(list, comparator);
            for(int i=0; i<list.size(); i++) {
                add((JComponent)list.get(i));
            }
        } else {
            for(int i=0; i<itemButtons.size(); i++) {
                add((JComponent)itemButtons.get(i));
            }
        }
        // Needed after changing children so the layout and the screen reflect them.
        validate();
        repaint();
    }
           
    /**
     * Appends at the bottom even when the palette is sorted; the item takes its sorted place only
     * at the next createPalette.
     */
    public void addPaletteItem(PaletteItemButton button) {
        add(button);
        itemButtons.add(button);
        validate();
        repaint();
    }

    public String getName() {
        return(palette.getName());
    }
    
    public JButton getButton() {
        return paletteTitleButton;
    }
    
    public Vector getPaletteItemList() {
        // A new Vector, so callers can change the list without touching the container; the buttons
        // themselves are shared.
        return(new Vector(itemButtons));
    }
    
    public boolean containsButton(PaletteItemButton button) {
        if(button == null) {
            return(false);
        }
        Iterator itemIterator = itemButtons.iterator();
        while(itemIterator.hasNext()) {
            // Identity comparison: an equal but distinct button does not count.
            if(button == itemIterator.next()) {
                return(true);
            }
        }
        return(false);
    }
    
    /**
     * The counter is static and shared by all containers. If it is at 3 and no item is named
     * "snippet3", the new item is named "snippet3", shown as the CLIP text plus " 3", and the
     * counter becomes 4; a number whose name is taken is skipped.
     */
    public void createPaletteItem(String xmlData) {
        String paletteString, nameString, displayNameString;
        paletteString = "snippet";
        // Post-increment: next gets the old value and the counter moves on, in the loop below as
        // well.
        int next = snippetCount++;
        while (PaletteRegistry.getInstance().getPaletteItem(paletteString + next) != null) next = snippetCount++;
        nameString = paletteString + next;
        displayNameString = NbBundle.getMessage(PaletteContainer.class, "CLIP") + " " + next;
        SnippetPaletteItem codePaletteItem = new SnippetPaletteItem(nameString, displayNameString, xmlData);
        // The name goes into the palette and the button into itemButtons, so both list the new
        // snippet.
        palette.addItem(codePaletteItem.getName());
        PaletteItemButton button = new PaletteItemButton(codePaletteItem);
        addPaletteItem(button);
    }
    
    public void removePaletteItem(PaletteItemButton button) {
        // Matches by component name rather than identity and removes only the first match; if no
        // child has that name, nothing changes.
        String name = button.getName();
        Component[] components = getComponents();
        for(int i=0; i<components.length; i++) {
            // Assumes every child of the panel is a PaletteItemButton.
            PaletteItemButton buttonTest = (PaletteItemButton)components[i];   
            if(buttonTest.getName().equals(name)) {
                remove(buttonTest);
                itemButtons.remove(buttonTest);
                // The button's name is what is removed from the palette, so it must equal the item
                // name the palette stores.
                palette.removeItem(name);
                validate();
                repaint();
                break;
            }
        }
    }

    public boolean isClipPalette() {
        return clipPalette;
    }

    public void setClipPalette(boolean clipPalette) {
        this.clipPalette = clipPalette;
    }
    
    public Palette getPalette() {
        return(palette);
    }
    
    // Supports Code Snippet DnD
    static class TextTransferHandler extends TransferHandler {
        private final PaletteContainer container;

        public TextTransferHandler(PaletteContainer container) {
            this.container = container;
        }
      
        /**
         * Checks by identity against the stringFlavor constant; any drop that offers plain strings
         * is accepted.
         */
        public boolean canImport(JComponent c,DataFlavor[] flavors) {
            for (int i = 0; i<flavors.length; i++) {
                if (flavors[i] == DataFlavor.stringFlavor) {
                    return true;
                }
            }
            return false;
        }
        
        public boolean importData(JComponent c,Transferable t) {
            // Set on every import before the data is read, and not reset here.
            org.openide.text.TextTransferHandler.dontRemove = true;
            
            String s;
            try {
                s = (String)t.getTransferData(DataFlavor.stringFlavor);
                // Create the Code Snippet
                container.createPaletteItem(s);
            } catch (Exception e){
                e.printStackTrace();
            }
            // Reports success even when reading the data or creating the snippet failed; the
            // exception is only printed.
            return true;
        }
    } // End class TextTransferHandler    
}
