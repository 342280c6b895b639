/*
 * Builds the right-click menu for a palette container, with entries that depend on the context
 * string. The localized code-clips context gets paste-as-snippet and new-clip entries. Any other
 * context gets a sort-toggle checkbox, plus an import-components entry for "UserPalette". Each
 * action is passed to registerAction, and actionPerformed tells them apart by action command.
 * enableMenuItems enables paste only while the system clipboard holds non-blank text. Snippets
 * from paste or from the new-clip viewer go to the container's createPaletteItem.
 */
package com.sun.rave.toolbox;

import com.sun.rave.toolbox.actions.CustomAbstractAction;
import com.sun.rave.toolbox.actions.NewClipAction;
import com.sun.rave.toolbox.actions.PasteAction;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.openide.util.NbBundle;

public class PaletteContainerPopupMenu extends CustomPopupMenu {
    /**
     * Fetched once in the constructor and read again on each enable check and each paste.
     */
    Clipboard cb;
    private PasteAction pasteAction;
    private ImportComponentsAction importAction;
    private NewClipAction newClipAction;
    /**
     * Built for every menu, even clip menus that never show it, so actionPerformed's null test
     * always passes for it.
     */
    private ReorderAction reorderAction = new ReorderAction(this);
    private JMenuItem pasteMenu, importJarMenu, newClipMenu;
    private JCheckBoxMenuItem reorderMenu;
    PaletteContainer paletteContainer;
    private String context = null;
    
    /**
     * paletteContext must be non-null; it is compared with equals both here and in isClipsContext.
     */
    public PaletteContainerPopupMenu(PaletteContainer container, String paletteContext) {
        cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        paletteContainer = container;
        context = paletteContext;
        if (isClipsContext()) {
	    pasteAction = new PalettePasteAction(this);
            registerAction(pasteAction);
            pasteMenu = new JMenuItem(pasteAction);
            add(pasteMenu);
            newClipAction = new NewClipAction();
	    registerAction(newClipAction);
            newClipMenu = new JMenuItem(newClipAction);
            add(newClipMenu);
        } else {
            registerAction(reorderAction);
            reorderMenu = new JCheckBoxMenuItem(reorderAction);
            // Starts unchecked whatever the palette's current sort state is.
            reorderMenu.setState(false);
            add(reorderMenu);
            // add menu to "Import Components" for User palette
            if (paletteContext.equals("UserPalette")) {
                importAction = new ImportComponentsAction(this);
                registerAction(importAction);
                importJarMenu = new JMenuItem(importAction);
                add(importJarMenu);
            }
        }
    }

    private boolean isClipsContext() {
	// Customize the menu based on context
	return context.equals(
	    NbBundle.getMessage(PaletteContainerPopupMenu.class, "CODE_CLIPS")
	);
    }

    /**
     * Enables paste only for non-blank text: a clipboard holding "   " trims to empty and leaves
     * paste disabled. Any failure while reading, including missing contents or a non-string
     * flavor, is caught and also leaves it disabled.
     */
    public void enableMenuItems() {
        boolean clipboardContainsContent = false;
        Transferable contents = cb.getContents(this);
        if (cb != null) {
            String data;
            try {
                data = (String)contents.getTransferData(DataFlavor.stringFlavor);
                if(data!=null && !data.trim().equals("")) {
                    clipboardContainsContent = true;
                }
            } catch (Throwable e) {
                clipboardContainsContent = false;
            }
        }
    	// pasteMenu exists only in clip menus.
    	if (pasteMenu != null) pasteMenu.setEnabled(clipboardContainsContent); 
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        String ac = actionEvent.getActionCommand();
        if (ac == null) {
            return;
        }
        
        // Flips the palette's sorted flag and rebuilds the container so the new order shows at
        // once.
        if (reorderAction != null && ac.equals(reorderAction.getActionCommand())) {
            boolean sortState = paletteContainer.getPalette().isSorted();
            paletteContainer.getPalette().setSorted(!sortState);
            paletteContainer.createPalette();
        }
        
        if (pasteAction != null && ac.equals(pasteAction.getActionCommand())) {
	    Transferable contents = cb.getContents(this);
	    try {
		String data = (String)contents.getTransferData(DataFlavor.stringFlavor);
		paletteContainer.createPaletteItem(data);
	    } catch (Throwable th) {
                th.printStackTrace();
	    }
        } else if (importAction != null && ac.equals(importAction.getActionCommand())) {
            showImportDialog();
        }
	// Only clip menus build newClipAction, so other menus stop here.
	if (newClipAction == null) return;
	if (ac.equals(newClipAction.getActionCommand())) {
	    // Whatever text the viewer holds when setVisible returns becomes a new snippet.
	    CodeSnippetViewer csv = new CodeSnippetViewer();
	    csv.setVisible(true);
	    paletteContainer.createPaletteItem(csv.getDispText());
	}
    }

    private void showImportDialog() {
        ComponentImportDlg importDlg = new ComponentImportDlg();
        importDlg.displayDialog();
        importDlg.setVisible(true);
    }
    
  static class ImportComponentsAction extends CustomAbstractAction {
    public ImportComponentsAction(PaletteContainerPopupMenu menu) {
      this.menu = menu;
      putValue(NAME, NAME_IMPORT);
      putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_IMPORT);
    }
    
    /**
     * Instance field initializers run before the constructor body, so NAME_IMPORT is already set
     * when putValue reads it; the same holds for NAME_REORDER and NAME_PASTE.
     */
    private final String NAME_IMPORT = 
        NbBundle.getMessage(PaletteContainerPopupMenu.ImportComponentsAction.class, "IMPORT_COMPONENTS");

    /**
     * actionPerformed matches this command to open the import dialog.
     */
    private static final String ACTION_COMMAND_KEY_IMPORT = "import-command";
    
    private final PaletteContainerPopupMenu menu;
  }

  static class ReorderAction extends CustomAbstractAction {
    public ReorderAction(PaletteContainerPopupMenu menu) {
      this.menu=menu;
      putValue(NAME, NAME_REORDER);
      putValue(ACTION_COMMAND_KEY, ACTION_COMMAND_KEY_REORDER);
    }
    
    private final String NAME_REORDER = 
        NbBundle.getMessage(PaletteContainerPopupMenu.ReorderAction.class, "REORDER");
    
    /**
     * actionPerformed matches this command to toggle sorting.
     */
    private static final String  ACTION_COMMAND_KEY_REORDER =  "reorder-command"; 
    
    private final PaletteContainerPopupMenu menu;
  }
    
  static class PalettePasteAction extends PasteAction {
    /**
     * Sets only the label; the command compared in actionPerformed is inherited from PasteAction.
     */
    public PalettePasteAction(PaletteContainerPopupMenu palettePopupMenu) {
      menu = palettePopupMenu;
      putValue(NAME, NAME_PASTE);
    }
    private final String NAME_PASTE = 
        NbBundle.getMessage(PaletteContainerPopupMenu.PalettePasteAction.class, "PASTE_AS_SNIPPET");

    private final PaletteContainerPopupMenu menu;
  }
}
