/*
 * Stand-in for the desktop platform host API (org.openide.nodes), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * Children: the child list of a node. Array holds nodes given to it; Keys makes nodes from keys. The list is made on
 * first use (addNotify) and let go (removeNotify) when its node leaves its parent. Every change fires PROP_CHILDREN
 * on the node the children belong to.
 */
package org.openide.nodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Children {
    /** The shared empty children of leaf nodes; nothing can be added to it. */
    public static final org.openide.nodes.Children LEAF = new Array() {
        public boolean add(Node[] n) { return false; }
    };
    private Node node;
    private boolean initialized;

    /** The nodes now; the first call makes them (addNotify). */
    public org.openide.nodes.Node[] getNodes() {
        boolean first;
        synchronized (this) {
            first = !initialized;
            initialized = true;
        }
        if (first) {
            addNotify();
        }
        synchronized (this) {
            return snapshot().toArray(new Node[0]);
        }
    }

    protected void addNotify() {}
    protected void removeNotify() {}

    abstract List<Node> snapshot();
    abstract void removeNode(Node n);

    void attachTo(Node n) {
        List<Node> now;
        synchronized (this) {
            node = n;
            now = new ArrayList<>(snapshot());
        }
        for (Node c : now) {
            c.parent = n;
        }
    }

    /** The node stops being shown (it left its parent, or an explorer let its root go): let the list go. */
    public void release() {
        boolean was;
        synchronized (this) {
            was = initialized;
            initialized = false;
        }
        if (was) {
            removeNotify();
        }
    }

    void changed(List<Node> added, List<Node> removed) {
        if (added.isEmpty() && removed.isEmpty()) {
            return;
        }
        for (Node n : removed) {
            n.parent = null;
            n.getChildren().release();
        }
        // A node already under another parent is just moved here; the platform throws
        // IllegalStateException.
        for (Node n : added) {
            n.parent = node;
        }
        if (node != null) {
            node.firePropertyChange(Node.PROP_CHILDREN, null, null);
        }
    }

    /** Children holding the nodes given to them. */
    public static class Array extends org.openide.nodes.Children {
        private final List<Node> nodes = new ArrayList<>();

        public Array() {}

        public boolean add(org.openide.nodes.Node[] n) {
            synchronized (this) {
                nodes.addAll(Arrays.asList(n));
            }
            changed(Arrays.asList(n), new ArrayList<>());
            return true;
        }

        public boolean remove(org.openide.nodes.Node[] n) {
            List<Node> gone = new ArrayList<>();
            synchronized (this) {
                for (Node x : n) {
                    if (nodes.remove(x)) {
                        gone.add(x);
                    }
                }
            }
            changed(new ArrayList<>(), gone);
            return !gone.isEmpty();
        }

        List<Node> snapshot() { return nodes; }
        void removeNode(Node n) { remove(new Node[] {n}); }
    }

    /**
     * Children made from keys: setKeys keeps the order of the keys, keeps the nodes of keys already there (equal
     * keys), asks createNodes for the nodes of new keys and drops the nodes of keys gone.
     */
    public static abstract class Keys extends org.openide.nodes.Children {
        private final List<Object> keys = new ArrayList<>();
        private final Map<Object, Node[]> nodes = new HashMap<>();
        private Thread creating;
        private final List<Runnable> waiting = new ArrayList<>();

        public Keys() {}
        protected void addNotify() {}
        protected void removeNotify() {}
        protected final void setKeys(java.util.Collection keys) { setKeys(keys.toArray()); }

        protected final void setKeys(Object[] newKeys) {
            if (whileCreating(() -> setKeys(newKeys))) {
                return;
            }
            List<Node> added = new ArrayList<>();
            List<Node> removed = new ArrayList<>();
            synchronized (this) {
                Map<Object, Node[]> old = new HashMap<>(nodes);
                keys.clear();
                nodes.clear();
                for (Object k : newKeys) {
                    if (nodes.containsKey(k)) {
                        continue;
                    }
                    Node[] ns = old.remove(k);
                    if (ns == null) {
                        ns = create(k);
                        added.addAll(Arrays.asList(ns));
                    }
                    keys.add(k);
                    nodes.put(k, ns);
                }
                for (Node[] ns : old.values()) {
                    removed.addAll(Arrays.asList(ns));
                }
            }
            changed(added, removed);
            afterCreating();
        }

        /** Makes the nodes of key anew. */
        protected final void refreshKey(Object key) { recreate(Arrays.asList(key)); }

        /** Makes the nodes of every key anew. */
        protected void refresh() {
            List<Object> all;
            synchronized (this) {
                all = new ArrayList<>(keys);
            }
            recreate(all);
        }

        private void recreate(Collection<Object> which) {
            if (whileCreating(null)) {
                return; // asked for by createNodes itself: the nodes being made are current
            }
            List<Node> added = new ArrayList<>();
            List<Node> removed = new ArrayList<>();
            synchronized (this) {
                for (Object k : which) {
                    Node[] old = nodes.get(k);
                    if (old != null) {
                        Node[] ns = create(k);
                        nodes.put(k, ns);
                        removed.addAll(Arrays.asList(old));
                        added.addAll(Arrays.asList(ns));
                    }
                }
            }
            changed(added, removed);
            afterCreating();
        }

        /**
         * While createNodes runs, a change it causes may call back (e.g. a file event refreshing these children): on
         * that thread a new key list waits until the nodes are made, a refresh is dropped.
         */
        private synchronized boolean whileCreating(Runnable later) {
            if (creating != Thread.currentThread()) {
                return false;
            }
            if (later != null) {
                waiting.add(later);
            }
            return true;
        }

        private void afterCreating() {
            List<Runnable> now;
            synchronized (this) {
                if (creating != null || waiting.isEmpty()) {
                    return;
                }
                now = new ArrayList<>(waiting);
                waiting.clear();
            }
            now.forEach(Runnable::run);
        }

        private Node[] create(Object key) {
            Thread outer = creating;
            creating = Thread.currentThread();
            try {
                Node[] ns = createNodes(key);
                return ns == null ? new Node[0] : ns;
            } finally {
                creating = outer;
            }
        }

        protected abstract org.openide.nodes.Node[] createNodes(Object key);

        List<Node> snapshot() {
            List<Node> all = new ArrayList<>();
            for (Object k : keys) {
                all.addAll(Arrays.asList(nodes.get(k)));
            }
            return all;
        }

        void removeNode(Node n) {
            boolean found = false;
            synchronized (this) {
                for (Map.Entry<Object, Node[]> e : nodes.entrySet()) {
                    List<Node> ns = new ArrayList<>(Arrays.asList(e.getValue()));
                    if (ns.remove(n)) {
                        e.setValue(ns.toArray(new Node[0]));
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                changed(new ArrayList<>(), Arrays.asList(n));
            }
        }
    }
}
