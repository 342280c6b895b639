/*
 * Gives a single palette item button a right-click menu with rename, delete, edit and
 * add-to-editor actions, each passed to registerAction and matched by action command in
 * actionPerformed. enableMenuItems decides which entries are usable from the item's kind (custom,
 * snippet) and from whether an editor is visible. Delete goes through the parent PaletteContainer.
 * On the "UserPalette" container it also removes the item's jar and the other items from the same
 * jar. Edit and add work on SnippetPaletteItems: edit changes the snippet text in a viewer, and
 * add inserts it at the caret of the editor pane the button finds.
 */
package com.sun.rave.toolbox;

import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.PaletteItem;
import com.sun.rave.palette.SnippetPaletteItem;
import com.sun.rave.toolbox.actions.AddAction;
import com.sun.rave.toolbox.actions.DeleteAction;
import com.sun.rave.toolbox.actions.EditAction;
import com.sun.rave.toolbox.actions.RenameAction;
import com.sun.rave.toolbox.util.Util;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.openide.util.NbBundle;

public class PaletteItemPopupMenu extends CustomPopupMenu {
    PaletteItemButton button;
    
    private DeleteAction deleteAction;
    private JMenuItem deleteMenu;
    
    private RenameAction renameAction;
    
    private JMenuItem renameMenu;
    
    private EditAction editAction;
    private JMenuItem editMenu;
    
    private AddAction addAction;
    private JMenuItem addClipMenu;
    
    /**
     * initActions must run first, since each menu item is built from its action.
     */
    public PaletteItemPopupMenu(PaletteItemButton button) {
        this.button = button;
        
        initActions();
        
        renameMenu = new JMenuItem(renameAction);
        add(renameMenu);

        deleteMenu = new JMenuItem(deleteAction);
        add(deleteMenu);
        
        editMenu = new JMenuItem(editAction);
        add(editMenu);
        
        addClipMenu = new JMenuItem(addAction);
        add(addClipMenu);
    }
    
    private void initActions() {
        renameAction = new RenameAction();
        this.registerAction(renameAction);
        
        deleteAction = new DeleteAction();
        this.registerAction(deleteAction);
        
        editAction = new EditAction();
        this.registerAction(editAction);
        
        addAction = new AddAction();
        this.registerAction(addAction);
    }

    /**
     * Rename needs a custom item, edit and add a clip. Delete keeps its earlier enabled state when
     * the parent is named "UserPalette". Add is also disabled while no editor is visible.
     */
    public void enableMenuItems() {
        // The button must already sit in a parent container, whose name is read here.
        PaletteItem item = button.getItem();
        renameAction.setEnabled(item.isCustom());
        if (!button.getParent().getName().equals("UserPalette"))  {
            deleteAction.setEnabled(item.isCustom());
        }
        editAction.setEnabled(item instanceof SnippetPaletteItem);
	addAction.setEnabled(item instanceof SnippetPaletteItem);
        if (!button.isEditorVisible()) {
            // Disables only the menu item; addAction keeps its own enabled state.
            addClipMenu.setEnabled(false);
        } else {
            addClipMenu.setEnabled(addAction.isEnabled());
        }
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        String ac = actionEvent.getActionCommand();
        
        if(ac.equals(renameAction.getActionCommand())) {
            // The current button text is the dialog's starting value and the fallback if the
            // dialog returns no name.
            final String currentName = button.getText();
            final RenameDialog renameDialog = new RenameDialog(currentName);
            renameDialog.setVisible(true);
            if(!renameDialog.isCancelled()) {
                // The change is queued on the event thread and applied after this handler returns.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        PaletteItem item = button.getItem();
                        String name = renameDialog.getNewName();
                        if(name == null) {
                            name = new String(currentName);
                        }
                        // Display name, name and button text all become the same new string.
                        item.setDisplayName(name);
                        item.setName(name);
                        button.setText(name);
                    }
                });
            }
        }
        
        if(ac.equals(deleteAction.getActionCommand())) {
            Container parent = button.getParent();
            if(parent instanceof PaletteContainer) {
                PaletteContainer container = (PaletteContainer)parent;
                // The clicked item is removed first, so the loop below sees only the remaining
                // buttons.
                container.removePaletteItem(button);
                if (container.getName().equals("UserPalette")) {
		     Util.warnUser(
			NbBundle.getMessage(PaletteItemPopupMenu.class, "DELETE_ALL")
		     );
            	     // Assumes items on the UserPalette container are BeanPaletteItems.
            	     BeanPaletteItem bean_item = (BeanPaletteItem) button.getItem();
            	     bean_item.removeJar(bean_item.getName());
            	     // the other components of the deleted jar leave the palette with it
            	     java.awt.Component[] others = container.getComponents();
            	     // With items A, B and C from one jar, deleting A removes A above and B and C
            	     // here; an item with no jar name removes nothing more.
            	     for (int i = 0; i < others.length; i++) {
            	         PaletteItem other = ((PaletteItemButton) others[i]).getItem();
            	         if (bean_item.getJarName() != null && bean_item.getJarName().equals(other.getJarName())) {
            	             // removePaletteItem matches by name, so what goes is the first child
            	             // carrying this button's name.
            	             container.removePaletteItem((PaletteItemButton) others[i]);
            	         }
            	     }
                }
            }
        }
        
        if(ac.equals(editAction.getActionCommand())) {
            Container parent = button.getParent();
            if(parent instanceof PaletteContainer) {
                // enableMenuItems enables edit only for snippet items, which matches this cast.
                SnippetPaletteItem codePaletteItem = (SnippetPaletteItem)button.getItem();
                CodeSnippetViewer csv = new CodeSnippetViewer(codePaletteItem.getSnippet(), codePaletteItem.getDisplayName());
                csv.setVisible(true);
                // The viewer's text after setVisible returns replaces the snippet text.
                String text = csv.getDispText();
                codePaletteItem.setText(text);
                this.setToolTipText(text);
            }
        }
        
        if (addAction != null && ac.equals(addAction.getActionCommand())) {
            JComponent jEditor = null;
            jEditor = button.findJavaJspPane(button.findJspView());
            // If the button finds no editor pane, nothing happens.
            if (jEditor == null) return;
            Container parent = button.getParent();
            if(parent instanceof PaletteContainer) {
                SnippetPaletteItem codePaletteItem = (SnippetPaletteItem)button.getItem();
                String snippetAsString = codePaletteItem.getText();
                int caretPos = ((JEditorPane)jEditor).getCaretPosition();
                Document doc = ((JEditorPane)jEditor).getDocument();
                try {
                    // Inserts at the caret; a position outside the document raises
                    // BadLocationException, which is ignored, so nothing is inserted.
                    doc.insertString(caretPos, snippetAsString, null);
                } catch (BadLocationException ble) {
                }
                ((JEditorPane)jEditor).setDocument(doc);
            }
        }
    }
}
