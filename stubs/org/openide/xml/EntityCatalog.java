/*
 * Stand-in for the desktop platform host API (org.openide.xml), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * EntityCatalog: resolves registered public ids to class-path resources (register); other entities are left to the
 * parser (null).
 */
package org.openide.xml;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.xml.sax.InputSource;

public class EntityCatalog implements org.xml.sax.EntityResolver {
    private static final EntityCatalog DEFAULT = new EntityCatalog();
    private final Map<String, String> entities = new ConcurrentHashMap<>();

    /**
     * A fixed instance; the platform's default merges catalogs from the Lookup.
     */
    public static EntityCatalog getDefault() { return DEFAULT; }

    /** Maps a public id to a class-path resource ("pkg/name.dtd"). */
    public void register(String publicId, String resource) { entities.put(publicId, resource); }

    public org.xml.sax.InputSource resolveEntity(String p, String s) {
        String resource = p == null ? null : entities.get(p);
        URL url = resource == null ? null : EntityCatalog.class.getClassLoader().getResource(resource);
        return url == null ? null : new InputSource(url.toExternalForm());
    }
}
