/*
 * Stand-in for the desktop platform host API (org.openide.actions), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins".
 * OptionsAction (Tools > Options): a dialog with a tab for each setting (SystemOption) registered in the system
 * file system's folder Services, named by its displayName(), holding the properties its BeanInfo describes (the
 * hints as tool tips) in the Properties window's sheet. A changed value is set on the setting, which keeps it.
 */
package org.openide.actions;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.options.SystemOption;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class OptionsAction extends org.openide.util.actions.CallableSystemAction {
    public void performAction() {
        // Each setting gets a tab here; the platform shows the settings as a tree of nodes beside
        // a property sheet.
        JTabbedPane tabs = new JTabbedPane();
        List<JTable> sheets = new ArrayList<>();
        FileObject folder = Repository.getDefault().getDefaultFileSystem().findResource("Services"); // NOI18N
        for (FileObject fo : folder == null ? new FileObject[0] : folder.getChildren()) {
            try {
                InstanceCookie ic = fo.isFolder() ? null : (InstanceCookie) DataObject.find(fo).getCookie(InstanceCookie.class);
                Object o = ic == null ? null : ic.instanceCreate();
                if (o instanceof SystemOption) {
                    JTable sheet = sheet((SystemOption) o);
                    sheets.add(sheet);
                    tabs.addTab(((SystemOption) o).displayName(), new JScrollPane(sheet));
                }
            } catch (IOException | ClassNotFoundException | IntrospectionException | NoSuchMethodException e) {
                ErrorManager.getDefault().notify(e);
            }
        }
        DialogDisplayer.getDefault().notify(new DialogDescriptor(tabs, getName(), true, NotifyDescriptor.DEFAULT_OPTION,
                NotifyDescriptor.OK_OPTION, null));
        for (JTable sheet : sheets) { // a value still being typed when the dialog closed is set too
            if (sheet.isEditing()) {
                sheet.getCellEditor().stopCellEditing();
            }
        }
    }

    /** The sheet of the properties the option's BeanInfo describes; Enter, once a value is typed, is the dialog's. */
    private static JTable sheet(SystemOption option) throws IntrospectionException, NoSuchMethodException {
        PropertyDescriptor[] described = Introspector.getBeanInfo(option.getClass(), SystemOption.class).getPropertyDescriptors();
        Node.Property[] props = new Node.Property[described.length];
        for (int i = 0; i < described.length; i++) {
            PropertyDescriptor d = described[i];
            Method get = d.getReadMethod();
            Method set = d.getWriteMethod();
            PropertySupport.Reflection p = new PropertySupport.Reflection(option, d.getPropertyType(),
                    get == null ? null : get.getName(), set == null ? null : set.getName());
            p.setName(d.getName());
            p.setDisplayName(d.getDisplayName());
            p.setShortDescription(d.getShortDescription());
            p.setPropertyEditorClass(d.getPropertyEditorClass());
            props[i] = p;
        }
        JTable table = PropertiesAction.table(props);
        table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "none"); // NOI18N
        return table;
    }

    protected boolean asynchronous() { return false; }
    public String getName() { return NbBundle.getMessage(OptionsAction.class, "Options"); }
    public HelpCtx getHelpCtx() { return HelpCtx.DEFAULT_HELP; }
}
