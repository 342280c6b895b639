package com.sun.rave.toolbox;

import com.sun.rave.component.html.HTMLPaletteCookie;
import com.sun.rave.palette.Palette;
import com.sun.rave.palette.PaletteAware;
import com.sun.rave.palette.PaletteCookie;
import com.sun.rave.palette.PaletteRegistry;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

import org.openide.awt.StatusDisplayer;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * The toolbox window: the HTML tab (the HTML palette and the palettes of the active editor) and the code clips tab.
 * An editor offers its palettes as PaletteAware, or through a PaletteCookie of its node; the text of a JSP page offers
 * the page palettes (HTMLPaletteCookie). The imported components' palette is shown with an editor's palettes.
 */
public class ToolBox extends TopComponent implements PropertyChangeListener {
    private static final String MODE = "toolbox"; // NOI18N
    private static final String USER_PALETTE = "UserPalette"; // NOI18N
    /**
     * The single toolbox, made on the first getDefault call under the class lock.
     */
    private static ToolBox instance;
    private final HtmlTab htmlTab = new HtmlTab();
    private final CodeClipsTab codeClipsTab = new CodeClipsTab();
    private final JTabbedPane tabs = new JTabbedPane();
    /** The containers made for the editors' palettes, by palette name. */
    private final Map<String, PaletteContainer> containers = new HashMap<String, PaletteContainer>();
    /**
     * One wrapper per cookie, so the palette the user opened for an editor is remembered when it
     * becomes active again.
     */
    private final Map<PaletteCookie, PaletteAware> cookiePalettes = new HashMap<PaletteCookie, PaletteAware>();
    /**
     * The palette source shown last; null until an editor offers palettes.
     */
    private PaletteAware editor;

    private ToolBox() {
        setId("ToolBox"); // NOI18N
        setName(NbBundle.getMessage(ToolBox.class, "TOOLBOX"));
        setIcon(htmlTab.getIcon().getImage());
        setLayout(new BorderLayout());
        tabs.addTab(htmlTab.getName(), htmlTab.getIcon(), htmlTab);
        tabs.addTab(codeClipsTab.getName(), codeClipsTab.getIcon(), codeClipsTab);
        tabs.addChangeListener(e -> triggerDynamicHelpUpdate());
        add(tabs, BorderLayout.CENTER);
        // The toolbox follows window activation from its creation on; it is never removed as a
        // listener.
        getRegistry().addPropertyChangeListener(this);
        // Shows the palettes of the window that is active when the toolbox is created.
        showEditorPalettes(getRegistry().getActivated());
    }

    public static synchronized ToolBox getDefault() {
        if (instance == null) {
            instance = new ToolBox();
        }
        return instance;
    }

    /** Docks into the toolbox's own mode (made on the right the first time), then shows. */
    public void open() {
        Workspace workspace = WindowManager.getDefault().getCurrentWorkspace();
        // Docks only when not docked yet, so a place the user chose is kept.
        if (workspace.findMode(this) == null) {
            Mode mode = workspace.findMode(MODE);
            if (mode == null) {
                // The mode is created once, on the right; later opens find it by name.
                mode = workspace.createMode(MODE, getName(), null);
                mode.setFrameType("desktop"); // NOI18N
                mode.setConstraints("right"); // NOI18N
            }
            mode.dockInto(this);
        }
        super.open();
        requestActive();
    }

    /** The selected tab's help: the selected item's help id, else the tab's. */
    public HelpCtx getHelpCtx() {
        return tabs.getSelectedComponent() == codeClipsTab ? codeClipsTab.getHelpCtx() : htmlTab.getHelpCtx();
    }

    /** Shows the toolbox's help id in the status line (there is no help viewer). */
    public static void triggerDynamicHelpUpdate() {
        // Does nothing before the toolbox exists, so a tab or help update never creates it.
        if (instance != null) {
            StatusDisplayer.getDefault().setStatusText(
                    NbBundle.getMessage(ToolBox.class, "HELP_ID", instance.getHelpCtx().getHelpID()));
        }
    }

    /** The component palettes, which an import of components refreshes. */
    public ToolBox getPalette() {
        return this;
    }

    /** Builds the component palettes again from the registry and shows them as before. */
    public void refreshDefaultPalette() {
        htmlTab.refreshDefaultPalette();
        // Only containers already made are rebuilt; a new palette name gets a container only when
        // showEditorPalettes runs for a different editor.
        for (PaletteContainer pc : containers.values()) {
            pc.initialize();
        }
        if (editor != null) {
            htmlTab.showPalettes(editor);
        } else {
            htmlTab.showDefaultPalette();
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (Registry.PROP_ACTIVATED.equals(e.getPropertyName())) {
            showEditorPalettes(getRegistry().getActivated());
        }
    }

    /** Shows the palettes of the window when it offers some; others leave the palettes as they are. */
    private void showEditorPalettes(TopComponent tc) {
        PaletteAware palettes = paletteAware(tc);
        // A window without palettes keeps the current ones; the same source again shows nothing
        // new.
        if (palettes == null || palettes == editor) {
            return;
        }
        editor = palettes;
        String[] names = palettes.getPaletteNames();
        for (int i = 0; i < names.length; i++) {
            Palette palette = PaletteRegistry.getInstance().findPalette(names[i]);
            // Names missing from the registry, names already holding a container, and HTMLSTD get
            // no container here.
            if (palette != null && !containers.containsKey(names[i]) && !"HTMLSTD".equals(names[i])) { // NOI18N
                PaletteContainer pc = new PaletteContainer(palette);
                pc.setPopupMenus(names[i]);
                containers.put(names[i], pc);
                htmlTab.addPalette(pc);
            }
        }
        htmlTab.showPalettes(palettes);
    }

    private PaletteAware paletteAware(TopComponent tc) {
        // A PaletteAware window wins over any cookie on its node.
        if (tc instanceof PaletteAware) {
            return (PaletteAware) tc;
        }
        Node[] nodes = tc == null ? null : tc.getActivatedNodes();
        if (nodes == null || nodes.length != 1) {
            return null;
        }
        PaletteCookie cookie = (PaletteCookie) nodes[0].getCookie(PaletteCookie.class);
        DataObject page = (DataObject) nodes[0].getCookie(DataObject.class);
        // JSP pages get the page palettes only when the node has no cookie of its own; the
        // extension compare is case-sensitive.
        if (cookie == null && page != null && "jsp".equals(page.getPrimaryFile().getExt())) { // NOI18N
            cookie = HTMLPaletteCookie.getInstance();
        }
        return cookie == null ? null : cookiePalettes.computeIfAbsent(cookie, CookiePalettes::new);
    }

    /** An editor's palette cookie with the imported components' palette; it keeps the palette the user opened. */
    private static class CookiePalettes implements PaletteAware {
        private final PaletteCookie cookie;
        private String active;

        CookiePalettes(PaletteCookie cookie) {
            this.cookie = cookie;
        }

        public String[] getPaletteNames() {
            List<String> names = new ArrayList<String>(Arrays.asList(cookie.getPaletteNames()));
            // The imported components' palette goes last and is never listed twice.
            if (!names.contains(USER_PALETTE)) {
                names.add(USER_PALETTE);
            }
            return names.toArray(new String[names.size()]);
        }

        public String getActivePaletteName() {
            // Until the user picks one, the cookie's own choice is used.
            return active != null ? active : cookie.getActivePaletteName();
        }

        public void setActivePaletteName(String name) {
            active = name;
        }
    }
}
