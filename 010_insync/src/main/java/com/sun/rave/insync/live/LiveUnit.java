package com.sun.rave.insync.live;

import com.sun.beans2.live.LiveBean;
import com.sun.beans2.live.LiveBeanInfo;
import com.sun.beans2.live.LiveContext;
import com.sun.beans2.live.LiveContextListener;
import com.sun.beans2.live.LiveProject;
import com.sun.beans2.live.LiveProperty;
import com.sun.beans2.live.Position;
import com.sun.rave.insync.ResultHandler;
import com.sun.rave.insync.UndoEvent;
import com.sun.rave.insync.beans.BeansUnit;
import com.sun.rave.insync.faces.FacesPageUnit;
import com.sun.rave.insync.java.Clazz;
import com.sun.rave.insync.java.Field;
import com.sun.rave.insync.markup.MarkupUnit;
import com.sun.rave.insync.models.FacesModel;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openide.util.NbBundle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The live beans of a page (the LiveContext of a FacesModel): a tree whose root is the page bean
 * and whose beans are the page's elements that have a bean class, JSF components bound to fields
 * of the page bean, and the page bean's own beans (fields made with new TYPE(), such as converters
 * and row sets, of classes that are no markup). Beans are created, moved, renamed and deleted
 * here, each as one edit of the model, and the context's listeners hear of it.
 *
 * An element's bean class follows its tag: h:x is javax.faces.component.html.HtmlX, f:x is
 * com.sun.jsfcl.xhtml.F_X (else the core component javax.faces.component.UIX, as f:selectItems)
 * and a plain HTML x is com.sun.jsfcl.xhtml.X; a class whose BeanInfo names its tag (tagName,
 * taglibUri, taglibPrefix) is made with that tag.
 */
public class LiveUnit implements LiveContext {

    static final String HTML_URI = "http://java.sun.com/jsf/html"; // NOI18N

    static final String CORE_URI = "http://java.sun.com/jsf/core"; // NOI18N

    static final String XHTML_URI = "http://www.w3.org/1999/xhtml"; // NOI18N

    /**
     * This prefix and the others get the capitalized tag name appended. For example,
     * h:commandButton gives javax.faces.component.html.HtmlCommandButton.
     */
    private static final String HTML_PACKAGE = "javax.faces.component.html.Html"; // NOI18N

    private static final String XHTML_PACKAGE = "com.sun.jsfcl.xhtml."; // NOI18N

    private static final String CORE_PACKAGE = "javax.faces.component.UI"; // NOI18N

    /** Classes of tags whose BeanInfo named them ("uri tag"), as beans of them were created. */
    private static final Map<String, String> tagClasses = new HashMap<String, String>();

    private final FacesModel model;

    private final FacesPageUnit unit;

    private final SourceLiveBean root;

    /** The beans by their element, or by their field for the page bean's own. */
    private Map<Object, SourceLiveBean> beans = new IdentityHashMap<Object, SourceLiveBean>();

    /** Bean classes by "uri tag"; Void.class where there is none. */
    private final Map<String, Class> classes = new HashMap<String, Class>();

    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being sent.
     */
    private final List<LiveContextListener> listeners = new CopyOnWriteArrayList<LiveContextListener>();

    public LiveUnit(FacesModel model, FacesPageUnit unit) {
        this.model = model;
        this.unit = unit;
        // The root has no element and no field. It is never put in beans, so it never gets an
        // instance, properties or a name lookup.
        root = new SourceLiveBean(this, Object.class, null);
    }

    public FacesModel getModel() {
        return model;
    }

    public BeansUnit getBeansUnit() {
        return unit;
    }

    private MarkupUnit getMarkupUnit() {
        return unit.getPageUnit();
    }

    /** Reads the page again if it changed; see FacesModel.sync. */
    public void sync() {
        model.sync();
    }

    public void destroy() {
        listeners.clear();
    }

    // INTERFACE: LiveContext -------------------------------------------------

    public LiveProject getProject() {
        return model.getFacesModelSet();
    }

    public String getDisplayName() {
        return model.getBeanName();
    }

    /** "scope"; the reference data of the page: its "style-classes" and its components' "component-ids". */
    public Object getContextData(String key) {
        if ("style-classes".equals(key)) { // NOI18N
            return getMarkupUnit().getSourceDom().getCssEngine().getStyleClasses();
        } else if ("component-ids".equals(key)) { // NOI18N
            Set<String> ids = new TreeSet<String>();
            for (SourceLiveBean b : beans.values()) {
                // Only explicit ids are listed, not the local-name fallback of getInstanceName.
                // The TreeSet keeps them sorted.
                if (b.element != null && b.element.hasAttribute("id")) { // NOI18N
                    ids.add(b.getInstanceName());
                }
            }
            return ids;
        }
        return "scope".equals(key) ? "request" : null; // NOI18N
    }

    /** The page bean, the root of the tree, after reading the page if it changed. */
    public LiveBean getRootContainer() {
        model.sync();
        return root;
    }

    public LiveBean[] getBeans() {
        // The root is not included, since it is never in beans.
        return beans.values().toArray(LiveBean.EMPTY_ARRAY);
    }

    public LiveBean getBeanByName(String instanceName) {
        // The search is linear. If names repeat, which bean matches depends on the identity map's
        // order. The page bean's name never matches.
        for (SourceLiveBean b : beans.values()) {
            if (b.getInstanceName().equals(instanceName)) {
                return b;
            }
        }
        return null;
    }

    public boolean canCreateBean(String className, LiveBean parent, Position pos) {
        Class c = loadClass(className);
        // A markup class needs a container parent or none. Any other class must qualify as one of
        // the page bean's own beans.
        return c != null && (getTag(c) != null ? parent == null || parent.isContainer() : isPageBeanClass(c));
    }

    /**
     * Adds an element for a bean of the class to the parent's (null: the page's form for a
     * component, else its body) before the child at pos (null: last). A component gets an id, the
     * next free instance name, and is bound to a new field of the page bean of that name. A bean
     * of a class that is no markup is a new field of the page bean made with new TYPE().
     */
    public LiveBean createBean(String className, LiveBean parent, Position pos) {
        Class c = loadClass(className);
        String[] tag = c == null ? null : getTag(c);
        // After this check, c is not null, which c.getName() below relies on: a tag only comes
        // from a loaded class.
        if (tag == null && (c == null || !isPageBeanClass(c))) {
            return null;
        }
        // Everything up to writeUnlock is one undoable edit. Unlocking in finally releases it even
        // if a step throws.
        UndoEvent ev = model.writeLock(NbBundle.getMessage(LiveUnit.class, "CreateBean", c.getName())); // NOI18N
        try {
            // The name is picked before the element or field exists. It is checked against all
            // ids, bean names and the page bean's name.
            String name = nextName(getInstanceNameBase(c));
            Object key;
            if (tag == null) {
                unit.addBeanField(c.getName(), name, true);
                // The new Field is looked up by name so that scan, which keys fields by identity,
                // files the bean under it. If there is no page bean class, the key is null and
                // nothing is returned.
                key = unit.getThisClass() == null ? null : unit.getThisClass().getField(name);
            } else {
                MarkupUnit mu = getMarkupUnit();
                Element pe = parentElement((SourceLiveBean) parent, c);
                // Plain HTML (uri null) uses the bare tag name. Otherwise the markup unit's prefix
                // is used, e.g. "h:commandButton".
                String qname = tag[0] == null ? tag[2] : mu.getNamespacePrefix(tag[0], tag[1]) + ":" + tag[2]; // NOI18N
                Element e = mu.getSourceDom().createElementNS(tag[0], qname);
                if (isComponent(c)) {
                    // Only components get a binding and a field, both with the same name as the
                    // id.
                    e.setAttribute("binding", unit.getBinding(name)); // NOI18N
                    unit.addBeanField(c.getName(), name);
                }
                e.setAttribute("id", name); // NOI18N
                mu.insertElement(pe, e, before(pe, (SourceLiveBean) parent, pos));
                key = e;
            }
            // The tree is rebuilt so the new bean is found by its key. It is null if scan gave the
            // element or field no bean.
            scan();
            SourceLiveBean bean = beans.get(key);
            if (bean == null) {
                return null;
            }
            for (LiveContextListener l : listeners) {
                l.beanCreated(bean);
            }
            return bean;
        } finally {
            model.writeUnlock(ev);
        }
    }

    /** Moves the bean's element into the new parent's before the child at pos (null: last). */
    public boolean moveBean(LiveBean bean, LiveBean newParent, Position pos) {
        SourceLiveBean b = (SourceLiveBean) bean;
        // Beans without an element (the root and the page bean's own) can't move. The target must
        // be a container.
        if (b.element == null || (newParent != null && !newParent.isContainer())) {
            return false;
        }
        Element pe = parentElement((SourceLiveBean) newParent, b.beanClass);
        // Walking up from the target refuses a move into the bean itself or any of its
        // descendants.
        for (Node n = pe; n != null; n = n.getParentNode()) {
            if (n == b.element) {
                return false; // not into itself
            }
        }
        UndoEvent ev = model.writeLock(NbBundle.getMessage(LiveUnit.class, "MoveBean", b.getInstanceName())); // NOI18N
        try {
            Node before = before(pe, (SourceLiveBean) newParent, pos);
            // The element is removed before it is inserted, so an anchor on itself would be
            // detached. Its next sibling is used instead.
            if (before == b.element) {
                before = b.element.getNextSibling();
            }
            getMarkupUnit().removeElement(b.element);
            getMarkupUnit().insertElement(pe, b.element, before);
            scan();
            for (LiveContextListener l : listeners) {
                // scan has already set b.parent, so this passes the new parent.
                l.beanMoved(b, b.parent, pos);
            }
            return true;
        } finally {
            model.writeUnlock(ev);
        }
    }

    /** Runs the class's delete hook, then removes the bean's element and its page bean fields. */
    public boolean deleteBean(LiveBean bean) {
        SourceLiveBean b = (SourceLiveBean) bean;
        // Nothing to delete: the root has neither a field nor an element, or the element is
        // already detached.
        if (b.field == null && (b.element == null || b.element.getParentNode() == null)) {
            return false;
        }
        UndoEvent ev = model.writeLock(NbBundle.getMessage(LiveUnit.class, "DeleteBean", b.getInstanceName())); // NOI18N
        try {
            LiveBeanInfo lbi = b.getLiveBeanInfo();
            if (lbi != null) {
                // The hook runs before anything is removed, so it still sees the bean in place.
                ResultHandler.handleResult(lbi.beanDeleted(b), model);
            }
            removeFields(b);
            if (b.element != null) {
                getMarkupUnit().removeElement(b.element);
            }
            scan();
            for (LiveContextListener l : listeners) {
                l.beanDeleted(b);
            }
            return true;
        } finally {
            model.writeUnlock(ev);
        }
    }

    private void removeFields(SourceLiveBean b) {
        // A bean here has a field or an element, so element is not null when field is. Only bound
        // components own a field.
        if (b.field != null || b.element.hasAttribute("binding")) { // NOI18N
            unit.removeBeanField(b.getInstanceName());
        }
        // Descendants' fields go too, since their elements leave with this one.
        for (SourceLiveBean c : b.children) {
            removeFields(c);
        }
    }

    public void addLiveContextListener(LiveContextListener l) {
        listeners.add(l);
    }

    public void removeLiveContextListener(LiveContextListener l) {
        listeners.remove(l);
    }

    // ------------------------------------------------------------------------

    /**
     * Renames a bean: its id, its binding and its page bean field. A name in use is refused, or
     * with autoNumber gets the next free number appended.
     */
    boolean renameBean(SourceLiveBean b, String name, boolean autoNumber) {
        String old = b.getInstanceName();
        // The root has neither an element nor a field, so it can't be renamed. The same name
        // counts as no change.
        if ((b.element == null && b.field == null) || name.equals(old)) {
            return false;
        }
        if (usedNames().contains(name)) {
            if (!autoNumber) {
                return false;
            }
            // The number is appended to the whole name: a taken "button1" becomes "button11" or
            // later.
            name = nextName(name);
        }
        UndoEvent ev = model.writeLock(NbBundle.getMessage(LiveUnit.class, "RenameBean", old)); // NOI18N
        try {
            // A page bean's own bean has no element, so only its field is renamed.
            if (b.field != null) {
                unit.renameBeanField(old, name);
            } else {
                b.element.setAttribute("id", name); // NOI18N
                if (b.element.hasAttribute("binding")) { // NOI18N
                    b.element.setAttribute("binding", unit.getBinding(name)); // NOI18N
                    unit.renameBeanField(old, name);
                }
            }
            for (LiveContextListener l : listeners) {
                l.beanChanged(b);
            }
            return true;
        } finally {
            model.writeUnlock(ev);
        }
    }

    /** The page was read again: the beans stand for what was read. */
    public void contextChanged() {
        // The tree is rebuilt before listeners hear, so they see the new beans.
        scan();
        for (LiveContextListener l : listeners) {
            l.contextChanged(this);
        }
    }

    void firePropertyChanged(LiveProperty p) {
        for (LiveContextListener l : listeners) {
            l.propertyChanged(p);
        }
    }

    /**
     * Makes the bean tree from the page's elements, then the page bean's own beans; an element or
     * a field keeps its bean.
     */
    private void scan() {
        // The old map is kept so that elements and fields seen before keep their bean objects,
        // with their instances and properties.
        Map<Object, SourceLiveBean> old = beans;
        beans = new IdentityHashMap<Object, SourceLiveBean>();
        root.children.clear();
        Element top = getMarkupUnit().getSourceDom().getDocumentElement();
        if (top != null) {
            scan(top, root, old);
        }
        Clazz pageBean = unit.getThisClass();
        Field[] fields = pageBean == null ? new Field[0] : pageBean.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Only fields whose initializer text starts with "new " and ends with "()" become
            // beans. The class comes from the declared type, not from the initializer.
            String init = fields[i].getInitializer() == null ? "" : BeansUnit.getSource(fields[i].getInitializer()); // NOI18N
            Class c = init.startsWith("new ") && init.endsWith("()") ? loadClass(fields[i].getType().getFullname()) : null; // NOI18N
            if (c != null && isPageBeanClass(c)) {
                SourceLiveBean b = old.get(fields[i]);
                if (b == null) {
                    b = new SourceLiveBean(this, c, null);
                    b.field = fields[i];
                }
                b.parent = root;
                root.children.add(b);
                beans.put(fields[i], b);
            }
        }
    }

    private void scan(Element e, SourceLiveBean parent, Map<Object, SourceLiveBean> old) {
        // An element without a bean class adds no bean. Its descendants' beans attach to the
        // nearest enclosing bean.
        SourceLiveBean b = parent;
        Class c = getBeanClass(e);
        if (c != null) {
            b = old.get(e);
            if (b == null) {
                b = new SourceLiveBean(this, c, e);
            }
            b.parent = parent;
            // A reused bean's children are cleared because this walk refills them.
            b.children.clear();
            parent.children.add(b);
            beans.put(e, b);
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                scan((Element) n, b, old);
            }
        }
    }

    /** The bean class of an element, null if it has none. */
    private Class getBeanClass(Element e) {
        String uri = e.getNamespaceURI(), local = e.getLocalName();
        // The key is "uri local". A missing namespace gives "null" as the uri part.
        String key = uri + " " + local; // NOI18N
        Class c = classes.get(key);
        // A cached Void is retried once a class's BeanInfo has named this tag in the static
        // tagClasses.
        if (c == null || (c == Void.class && tagClasses.containsKey(key))) {
            String name = tagClasses.get(key);
            String cap = Character.toUpperCase(local.charAt(0)) + local.substring(1);
            if (name == null && HTML_URI.equals(uri)) {
                name = HTML_PACKAGE + cap;
            } else if (name == null && CORE_URI.equals(uri)) {
                // For example, f:convertNumber tries com.sun.jsfcl.xhtml.F_ConvertNumber first,
                // then javax.faces.component.UIConvertNumber.
                name = XHTML_PACKAGE + "F_" + cap; // NOI18N
            } else if (name == null && (uri == null || XHTML_URI.equals(uri))) {
                name = XHTML_PACKAGE + cap;
            }
            c = name == null ? null : loadClass(name);
            if (c == null && CORE_URI.equals(uri)) {
                c = loadClass(CORE_PACKAGE + cap);
            }
            // Void records a failed lookup so it isn't repeated for every element of that tag.
            classes.put(key, c == null ? Void.class : c);
        }
        return c == Void.class ? null : c;
    }

    /**
     * The tag of the class's beans: {taglib URI (null: plain HTML), prefix, tag name}, from its
     * BeanInfo or else from its name; null for a class that isn't markup.
     */
    String[] getTag(Class c) {
        BeanInfo bi = getBeanInfo(c);
        Object tag = bi.getBeanDescriptor().getValue("tagName"); // NOI18N
        String name = c.getName();
        String[] t = null;
        if (tag instanceof String) {
            t = new String[] {(String) bi.getBeanDescriptor().getValue("taglibUri"), // NOI18N
                (String) bi.getBeanDescriptor().getValue("taglibPrefix"), (String) tag}; // NOI18N
            // This records the tag so that getBeanClass maps elements of it back to this class, in
            // every unit.
            tagClasses.put(t[0] + " " + t[2], name); // NOI18N
        } else if (name.startsWith(HTML_PACKAGE)) {
            // For example, HtmlCommandButton gives {HTML_URI, "h", "commandButton"}.
            t = new String[] {HTML_URI, "h", decapitalize(name.substring(HTML_PACKAGE.length()))}; // NOI18N
        } else if (name.startsWith(XHTML_PACKAGE + "F_")) { // NOI18N
            t = new String[] {CORE_URI, "f", decapitalize(name.substring(XHTML_PACKAGE.length() + 2))}; // NOI18N
        } else if (name.startsWith(CORE_PACKAGE)) {
            t = new String[] {CORE_URI, "f", decapitalize(name.substring(CORE_PACKAGE.length()))}; // NOI18N
        } else if (name.startsWith(XHTML_PACKAGE) && name.indexOf('.', XHTML_PACKAGE.length()) < 0) {
            t = new String[] {null, null, name.substring(XHTML_PACKAGE.length()).toLowerCase()};
        }
        return t;
    }

    private static String decapitalize(String s) {
        return s.length() == 0 ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** The base of the class's instance names: its BeanInfo's instanceName, or its tag or class's name. */
    private String getInstanceNameBase(Class c) {
        Object n = getBeanInfo(c).getBeanDescriptor().getValue("instanceName"); // NOI18N
        String[] tag = getTag(c);
        // The BeanInfo's instanceName wins over the tag name, which wins over the simple class
        // name.
        return n instanceof String ? (String) n : tag != null ? tag[2] : decapitalize(c.getSimpleName());
    }

    private Set<String> usedNames() {
        Set<String> used = new HashSet<String>();
        NodeList all = getMarkupUnit().getSourceDom().getElementsByTagName("*"); // NOI18N
        for (int i = 0; i < all.getLength(); i++) {
            // The ids of all elements count, bean or not, so a new name never clashes with an id
            // on the page.
            used.add(((Element) all.item(i)).getAttribute("id")); // NOI18N
        }
        for (SourceLiveBean b : beans.values()) {
            used.add(b.getInstanceName());
        }
        used.add(model.getBeanName());
        return used;
    }

    /** The base with the first number that makes a name not in use: button1, button2... */
    private String nextName(String base) {
        Set<String> used = usedNames();
        // Numbering starts at 1 even if the base is free: "button" gives button1.
        int i = 1;
        while (used.contains(base + i)) {
            i++;
        }
        return base + i;
    }

    /** The element a bean goes into: the parent's, or by default the form or the body. */
    private Element parentElement(SourceLiveBean parent, Class c) {
        if (parent != null && parent.element != null) {
            return parent.element;
        }
        Element pe = null;
        // Components go in the first h:form. A form itself goes in the body.
        if (isComponent(c) && !c.getName().equals(HTML_PACKAGE + "Form")) { // NOI18N
            pe = first(HTML_URI, "form"); // NOI18N
        }
        if (pe == null) {
            // A null uri matches "body" in any namespace.
            pe = first(null, "body"); // NOI18N
        }
        if (pe == null) {
            pe = first(CORE_URI, "view"); // NOI18N
        }
        return pe != null ? pe : getMarkupUnit().getSourceDom().getDocumentElement();
    }

    private Element first(String uri, String local) {
        NodeList l = getMarkupUnit().getSourceDom().getElementsByTagNameNS(uri == null ? "*" : uri, local); // NOI18N
        return l.getLength() > 0 ? (Element) l.item(0) : null;
    }

    /** The child of pe that holds the element of the parent's child bean at pos; null for last. */
    private Node before(Element pe, SourceLiveBean parent, Position pos) {
        // With no parent given, the default element's bean is used, else the root.
        SourceLiveBean p = parent != null ? parent : beans.get(pe) != null ? beans.get(pe) : root;
        // A missing or out-of-range index appends.
        if (pos == null || pos.getIndex() < 0 || pos.getIndex() >= p.children.size()) {
            return null;
        }
        Node n = p.children.get(pos.getIndex()).element;
        // A child bean's element may sit under elements without beans, so this climbs to pe's
        // direct child. With no element, or none under pe, it appends.
        while (n != null && n.getParentNode() != pe) {
            n = n.getParentNode();
        }
        return n;
    }

    // ------------------------------------------------------------------------

    /** Loads a class the project's beans may be of, null if there is none by that name. */
    Class loadClass(String name) {
        ClassLoader cl = model.getFacesModelSet().getProjectClassLoader();
        try {
            // The project's loader comes first. The class is initialized, so its static
            // initializers run.
            return Class.forName(name, true, cl != null ? cl : LiveUnit.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** Whether beans of the class are the page bean's own: a public class, no component, made with no arguments. */
    boolean isPageBeanClass(Class c) {
        try {
            // getConstructor finds only public constructors, so a public no-arg constructor is
            // required.
            return Modifier.isPublic(c.getModifiers()) && !Modifier.isAbstract(c.getModifiers()) && !isComponent(c)
                    && c.getConstructor() != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Whether the class is a JSF component, bound to a field of the page bean. */
    boolean isComponent(Class c) {
        // UIComponent comes from the project's loader on each call. Without JSF there, no class is
        // a component.
        Class uic = loadClass("javax.faces.component.UIComponent"); // NOI18N
        return uic != null && uic.isAssignableFrom(c);
    }

    Object newInstance(Class c) {
        try {
            // Any failure gives null, and the bean then has no instance.
            return c.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    BeanInfo getBeanInfo(Class c) {
        try {
            return Introspector.getBeanInfo(c);
        } catch (IntrospectionException | RuntimeException | LinkageError e) {
            try {
                // Ignoring BeanInfo classes still gives plain introspection when a BeanInfo fails.
                return Introspector.getBeanInfo(c, Introspector.IGNORE_ALL_BEANINFO);
            } catch (IntrospectionException e2) {
                throw new IllegalStateException(e2);
            }
        }
    }

    /** The class's live hooks: its LiveBeanInfo beside it, null if it has none. */
    LiveBeanInfo getLiveBeanInfo(Class c) {
        // Classes of the bootstrap loader have no hooks. A class Foo looks for FooLiveBeanInfo in
        // the same package.
        Class lbi = c.getClassLoader() == null ? null : loadClass(c.getName() + "LiveBeanInfo"); // NOI18N
        Object hooks = lbi == null ? null : newInstance(lbi);
        return hooks instanceof LiveBeanInfo ? (LiveBeanInfo) hooks : null;
    }
}
