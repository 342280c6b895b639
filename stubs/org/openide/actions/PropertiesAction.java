/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * PropertiesAction: opens a property sheet of the activated node in a window that does not block: one table per
 * property set, names and values; writable values are edited with their property editor (a list for editors with
 * tags, else text).
 */
package org.openide.actions;

import java.awt.Component;
import java.beans.PropertyEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class PropertiesAction extends org.openide.util.actions.NodeAction {
    protected boolean enable(Node[] nodes) { return nodes.length > 0; }

    protected void performAction(Node[] nodes) {
        Node node = nodes[0];
        SwingUtilities.invokeLater(() -> {
            JTabbedPane tabs = new JTabbedPane();
            for (Node.PropertySet set : node.getPropertySets()) {
                if (set.getProperties().length > 0) {
                    tabs.addTab(set.getDisplayName(), new JScrollPane(table(set.getProperties())));
                }
            }
            Component sheet = tabs.getTabCount() == 1 ? tabs.getComponentAt(0) : tabs;
            String title = NbBundle.getMessage(PropertiesAction.class, "TITLE_Properties", node.getDisplayName());
            DialogDisplayer.getDefault().createDialog(new DialogDescriptor(sheet, title, false,
                    DialogDescriptor.DEFAULT_OPTION, DialogDescriptor.OK_OPTION, null)).setVisible(true);
        });
    }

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

    private static JTable table(Node.Property[] props) {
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
                    PropertyEditor e = value == null ? null : editor(p);
                    String text = e == null ? null : e.getAsText();
                    return text != null ? text : value == null ? "" : String.valueOf(value);
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    return "";
                }
            }

            public void setValueAt(Object value, int row, int col) {
                Node.Property p = props[row];
                try {
                    PropertyEditor e = editor(p);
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
        JTable table = new JTable(model) {
            public TableCellEditor getCellEditor(int row, int col) {
                PropertyEditor e = col == 1 ? editor(props[row]) : null;
                String[] tags = e == null ? null : e.getTags();
                return tags != null ? new DefaultCellEditor(new JComboBox(tags)) : super.getCellEditor(row, col);
            }

            public String getToolTipText(java.awt.event.MouseEvent ev) {
                int row = rowAtPoint(ev.getPoint());
                return row < 0 ? null : props[row].getShortDescription();
            }
        };
        table.setTableHeader(null);
        return table;
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(PropertiesAction.class, "Properties"); }
    public org.openide.util.HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
