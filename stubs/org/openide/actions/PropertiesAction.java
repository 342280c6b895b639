/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * PropertiesAction: opens the Properties window, docked at the left, on the node's property sheet; the window then
 * follows the activated nodes. One table per property set, names and values; writable values are edited with their
 * property editor (a list for editors with tags, one that may be typed in when the property's "canEditAsText" is
 * true, else text). Showing a value never writes it: a value is set only when the user changed its text.
 */
package org.openide.actions;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

public class PropertiesAction extends org.openide.util.actions.NodeAction {
    protected boolean enable(Node[] nodes) { return nodes.length > 0; }

    /** Opens the Properties window on the activated node (on none when there is none). */
    public void performAction() {
        Node[] nodes = getActivatedNodes();
        SwingUtilities.invokeLater(() -> SheetWindow.get().display(nodes.length > 0 ? nodes[0] : null));
    }

    protected void performAction(Node[] nodes) {
        Node node = nodes[0];
        SwingUtilities.invokeLater(() -> SheetWindow.get().display(node));
    }

    /** The property's editor, holding the property's value. */
    private static PropertyEditor editor(Node.Property p) {
        PropertyEditor e = p.getPropertyEditor();
        if (e != null) {
            try {
                e.setValue(p.getValue());
            } catch (ReflectiveOperationException | RuntimeException ex) {
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, ex);
            }
        }
        return e;
    }

    /** The property sheet of props: names and values, edited with their property editors (also the Options dialog's). */
    static JTable table(Node.Property[] props) {
        AbstractTableModel model = new AbstractTableModel() {
            public int getRowCount() { return props.length; }
            public int getColumnCount() { return 2; }
            public boolean isCellEditable(int row, int col) { return col == 1 && props[row].canWrite(); }

            public Object getValueAt(int row, int col) {
                Node.Property p = props[row];
                if (col == 0) {
                    return p.getDisplayName();
                }
                try {
                    Object value = p.getValue();
                    // A text is shown as it is: an editor handed a value may write it (013's locale editors do).
                    PropertyEditor e = value == null || value instanceof String ? null : editor(p);
                    String text = e == null ? null : e.getAsText();
                    return text != null ? text : value == null ? "" : String.valueOf(value);
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    return "";
                }
            }

            public void setValueAt(Object value, int row, int col) {
                Node.Property p = props[row];
                if (String.valueOf(value).equals(getValueAt(row, col))) {
                    return; // not changed
                }
                try {
                    PropertyEditor e = p.getPropertyEditor();
                    if (e != null) {
                        e.setAsText(String.valueOf(value));
                        p.setValue(e.getValue());
                    } else {
                        p.setValue(value);
                    }
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    ErrorManager.getDefault().notify(ErrorManager.USER, ex);
                }
                fireTableRowsUpdated(row, row);
            }
        };
        // This sheet never offers a property's custom editor (supportsCustomEditor); the
        // platform's sheet opens it from a button beside the value.
        JTable table = new JTable(model) {
            public TableCellEditor getCellEditor(int row, int col) {
                PropertyEditor e = col == 1 ? props[row].getPropertyEditor() : null;
                String[] tags = e == null ? null : e.getTags();
                if (tags == null) {
                    return super.getCellEditor(row, col);
                }
                JComboBox box = new JComboBox(tags);
                box.setEditable(Boolean.TRUE.equals(props[row].getValue("canEditAsText")));
                return new DefaultCellEditor(box);
            }

            public String getToolTipText(java.awt.event.MouseEvent ev) {
                int row = rowAtPoint(ev.getPoint());
                return row < 0 ? null : props[row].getShortDescription();
            }
        };
        table.setTableHeader(null);
        return table;
    }

    /** The Properties window: the sheet of one node; while open it follows the activated nodes of other windows. */
    private static final class SheetWindow extends TopComponent implements PropertyChangeListener {
        private static SheetWindow window;

        static SheetWindow get() {
            if (window == null) {
                window = new SheetWindow();
                TopComponent.getRegistry().addPropertyChangeListener(window);
            }
            return window;
        }

        private SheetWindow() {
            setLayout(new BorderLayout());
            setId("properties"); // NOI18N
        }

        /** Shows the node's sheet and opens the window (docking it into the "properties" mode first). */
        void display(Node node) {
            fill(node);
            Workspace ws = WindowManager.getDefault().getCurrentWorkspace();
            if (ws.findMode(this) == null) {
                Mode mode = ws.findMode("properties"); // NOI18N
                if (mode == null) {
                    mode = ws.createMode("properties", NbBundle.getMessage(PropertiesAction.class, "Properties"), null); // NOI18N
                    mode.setFrameType("desktop"); // NOI18N
                    mode.setConstraints("left"); // NOI18N
                }
                mode.dockInto(this);
            }
            open();
        }

        private void fill(Node node) {
            removeAll();
            if (node != null) {
                JTabbedPane tabs = new JTabbedPane();
                for (Node.PropertySet set : node.getPropertySets()) {
                    if (set.getProperties().length > 0) {
                        tabs.addTab(set.getDisplayName(), new JScrollPane(table(set.getProperties())));
                    }
                }
                add(tabs.getTabCount() == 1 ? tabs.getComponentAt(0) : tabs, BorderLayout.CENTER);
            }
            setName(node == null ? NbBundle.getMessage(PropertiesAction.class, "Properties")
                    : NbBundle.getMessage(PropertiesAction.class, "TITLE_Properties", node.getDisplayName()));
            setActivatedNodes(node == null ? new Node[0] : new Node[] {node});
            revalidate();
            repaint();
        }

        public void propertyChange(PropertyChangeEvent e) {
            TopComponent.Registry r = TopComponent.getRegistry();
            if ("activatedNodes".equals(e.getPropertyName()) && isOpened() && r.getActivated() != this) { // NOI18N
                Node[] nodes = r.getActivatedNodes();
                SwingUtilities.invokeLater(() -> fill(nodes.length > 0 ? nodes[0] : null));
            }
        }

        /** Not kept in saved window layouts. */
        public int getPersistenceType() {
            return 2;
        }
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(PropertiesAction.class, "Properties"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
