package com.sun.rave.palette;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.ErrorManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The palettes and palette items of the IDE, by name. The built-in palettes are defined in palettes.xml beside this
 * class. The code clip palettes and the palette of imported components are kept in the user folder, in
 * snippets/palettes.xml and components/palettes.xml (seeded from the install folder's samples), and written back when
 * the IDE ends. A definition file holds <palettes> of <palette name displayName [sorted]>, whose items, in order, are
 * <bean class [label tooltip helpId propertiesHelpId createProperties jar]/> (jar: an imported component's jar),
 * <htmlFragment name label [constraint]>text</htmlFragment> (or jspFragment) and <snippet name label>text</snippet>.
 */
public class PaletteRegistry {
    static PaletteRegistry instance;
    /**
     * The hook is added once per JVM, even if instance is reset and made again. At exit it saves
     * whichever instance is current.
     */
    private static boolean savedOnExit;
    private final Map<String, PaletteItem> items = new LinkedHashMap<String, PaletteItem>();
    private final Map<String, Palette> palettes = new LinkedHashMap<String, Palette>();
    /** The user folder's definition files and the palettes kept in each. */
    private final Map<File, List<Palette>> stores = new LinkedHashMap<File, List<Palette>>();
    /** Where a palette made at run time (the imported components') is kept. */
    private List<Palette> componentStore;

    public static synchronized PaletteRegistry getInstance() {
        if (instance == null) {
            instance = new PaletteRegistry();
            // Loaded under the class lock, so no caller sees a half-filled registry.
            instance.load();
            if (!savedOnExit) {
                savedOnExit = true;
                // The hook runs on its own thread at JVM exit. save is synchronized against late
                // changes.
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    if (instance != null) {
                        instance.save();
                    }
                }, "Save palettes")); // NOI18N
            }
        }
        return instance;
    }

    private void load() {
        // The built-in file is read with no store, so its palettes are never written back.
        read(PaletteRegistry.class.getResource("palettes.xml"), null); // NOI18N
        String user = System.getProperty("netbeans.user"); // NOI18N
        if (user != null) {
            read(new File(user, "snippets/palettes.xml")); // NOI18N
            componentStore = read(new File(user, "components/palettes.xml")); // NOI18N
        }
    }

    private List<Palette> read(File file) {
        List<Palette> kept = new ArrayList<Palette>();
        // The store is registered even when the file does not exist yet, so palettes added later
        // are saved to that file.
        stores.put(file, kept);
        try {
            if (file.isFile()) {
                read(file.toURI().toURL(), kept);
            }
        } catch (java.net.MalformedURLException e) {
            ErrorManager.getDefault().notify(e);
        }
        return kept;
    }

    private void read(URL url, List<Palette> kept) {
        // A missing or malformed file is reported, not thrown. Palettes read before the failure
        // stay registered.
        try (InputStream in = url.openStream()) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element p : elements(root)) {
                Palette palette = new Palette(p.getAttribute("name"), p.getAttribute("displayName")); // NOI18N
                // An absent attribute reads as "", which parses as false.
                palette.setSorted(Boolean.parseBoolean(p.getAttribute("sorted"))); // NOI18N
                for (Element e : elements(p)) {
                    PaletteItem item = createItem(e);
                    // An item listed twice in a palette is kept once, though createItem still runs
                    // for each listing.
                    if (!palette.hasItem(item.getName())) {
                        palette.addItem(item.getName());
                    }
                }
                // A later palette with the same name replaces the earlier one in the map. Each
                // store keeps its own.
                palettes.put(palette.getName(), palette);
                if (kept != null) {
                    kept.add(palette);
                }
            }
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
        }
    }

    private static PaletteItem createItem(Element e) {
        // Every other tag, htmlFragment and jspFragment alike, becomes an HtmlFragmentPaletteItem.
        if (PaletteItem.BEAN.equals(e.getTagName())) {
            // attribute gives null for an absent value, whereas getAttribute gives "" for class
            // and propertiesHelpId.
            BeanPaletteItem bean = new BeanPaletteItem(e.getAttribute("class"), attribute(e, "label"), // NOI18N
                    attribute(e, "tooltip"), attribute(e, "helpId"), e.getAttribute("propertiesHelpId")); // NOI18N
            bean.setCreateProperties(attribute(e, "createProperties")); // NOI18N
            // Only beans that carry a jar are marked custom and user-defined.
            if (e.hasAttribute("jar")) { // NOI18N
                bean.setCustom(true);
                bean.setUserDefined(true);
                bean.setJarName(e.getAttribute("jar")); // NOI18N
            }
            bean.addToRegistry();
            return bean;
        }
        if (PaletteItem.SNIPPET.equals(e.getTagName())) {
            return new SnippetPaletteItem(e.getAttribute("name"), e.getAttribute("label"), e.getTextContent()); // NOI18N
        }
        return new HtmlFragmentPaletteItem(e.getAttribute("name"), e.getAttribute("label"), e.getTextContent(), // NOI18N
                e.hasAttribute("constraint") ? e.getAttribute("constraint") : HtmlFragmentPaletteItem.NONE); // NOI18N
    }

    private static String attribute(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** Writes the clip palettes and the imported components' palette back into the user folder. */
    public synchronized void save() {
        for (Map.Entry<File, List<Palette>> store : stores.entrySet()) {
            // An empty store leaves its file untouched.
            if (store.getValue().isEmpty()) {
                continue;
            }
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element root = (Element) doc.appendChild(doc.createElement("palettes")); // NOI18N
                for (Palette palette : store.getValue()) {
                    Element p = element(root, "palette", "name", palette.getName(), // NOI18N
                            "displayName", palette.getDisplayName(), "sorted", String.valueOf(palette.isSorted())); // NOI18N
                    String[] names = palette.getItems();
                    for (int i = 0; i < names.length; i++) {
                        // Names with no registered item, and fragment items, are left out of the
                        // file.
                        PaletteItem item = items.get(names[i]);
                        if (item instanceof SnippetPaletteItem) {
                            element(p, PaletteItem.SNIPPET, "name", names[i], "label", item.getDisplayName()) // NOI18N
                                    .setTextContent(((SnippetPaletteItem) item).getText());
                        } else if (item instanceof BeanPaletteItem) {
                            // Null values are omitted by element, so an absent label or jar stays
                            // absent rather than becoming "".
                            element(p, PaletteItem.BEAN, "class", names[i], "label", item.getDisplayName(), // NOI18N
                                    "tooltip", item.getTooltip(), "helpId", item.getHelpId(), "jar", item.getJarName()); // NOI18N
                        }
                    }
                }
                // mkdirs' result is not checked; a folder that cannot be made fails in transform
                // below.
                store.getKey().getParentFile().mkdirs();
                Transformer out = TransformerFactory.newInstance().newTransformer();
                out.setOutputProperty(OutputKeys.INDENT, "yes"); // NOI18N
                out.transform(new DOMSource(doc), new StreamResult(store.getKey()));
            } catch (Exception e) {
                ErrorManager.getDefault().notify(e);
            }
        }
    }

    /**
     * The attributes are name and value pairs. For example, "name", "a", "label", null writes only
     * name="a".
     */
    private static Element element(Element parent, String tag, String... attributes) {
        Element e = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                e.setAttribute(attributes[i], attributes[i + 1]);
            }
        }
        return e;
    }

    /** Registers an item under its name (again, replacing the entry, when a bean item is filled from its BeanInfo). */
    public synchronized void addPaletteItem(PaletteItem item) {
        // Palettes hold names, so replacing the item keeps its place in every palette.
        items.put(item.getName(), item);
    }

    public synchronized PaletteItem getPaletteItem(String name) {
        return items.get(name);
    }

    public synchronized Palette findPalette(String name) {
        return palettes.get(name);
    }

    /** Adds a palette made at run time; it is kept in the user folder with the imported components. */
    public synchronized void addPalette(Palette palette) {
        // A palette with the same name replaces the earlier one.
        palettes.put(palette.getName(), palette);
        if (componentStore != null) {
            componentStore.add(palette);
        }
    }
}
