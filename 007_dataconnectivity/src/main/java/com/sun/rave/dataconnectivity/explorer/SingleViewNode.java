/*
 * Shows one database view as an explorer node. The constructor takes the DatabaseMetaDataHelper
 * from the DataSourceInfo, and each metadata getter reads from that helper. createSheet exposes
 * those getters as read-only String properties, found by reflection on their method names. Copying
 * the node puts a palette item set on the clipboard. Its single RSPalItem, once created, sets up a
 * JdbcRowSetXImpl bean with the data source's JNDI name and a select command for the view.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.dataconnectivity.actions.AddToFormAction;
import com.sun.rave.dataconnectivity.actions.QueryAction;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.PaletteItemDataFlavor;
import com.sun.rave.palette.PaletteItemSet;
import com.sun.rave.sql.DatabaseMetaDataHelper;
import com.sun.rave.toolbox.PaletteItemButton;
import com.sun.sql.rowset.JdbcRowSetXImpl;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.sql.SQLException;

import org.openide.ErrorManager;
import org.openide.cookies.PaletteItemSetCookie;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

public class SingleViewNode extends AbstractNode implements PaletteItemSetCookie {
    private String tableName = null;
    DataSourceInfo dsInfo = null;
    DatabaseMetaDataHelper dbmdh = null;
    
    public SingleViewNode(DataSourceInfo dsInfo, String tableName) {
        // The children are built from the constructor arguments, because super must run before any
        // field is assigned.
        super(new SingleTableChildren(dsInfo, tableName));
        this.dsInfo = dsInfo;
        this.tableName = tableName;
        // dsInfo must be non-null, since it is dereferenced here.
        this.dbmdh = this.dsInfo.getDatabaseMetaDataHelper();
        setIconBase("com/sun/rave/dataconnectivity/resources/view"); //NOI18N 
        setDefaultAction(SystemAction.get(QueryAction.class));
        // The raw table name is the node name. The display name comes from the helper and falls
        // back to the raw name if that lookup throws SQLException.
        setName(tableName);
        try {
            setDisplayName(dbmdh.getDisplayName(tableName));
        } catch (SQLException ex) {
            setDisplayName(tableName);
        }
        setShortDescription(NbBundle.getMessage(SingleViewNode.class, "TABLE_NAME")); //NOI18N 
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{
            SystemAction.get(QueryAction.class),
            SystemAction.get(AddToFormAction.class),
        };
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public DatabaseMetaDataHelper getDbmdh() {
        return dbmdh;
    }

    
    public String getTableName() {
        return tableName;
    }
    
    public String getDataSourceName() {
        return dsInfo.getName();
    }
    
    /**
     * Returns null both when there is no helper and when the lookup fails. In the failing case the
     * exception is also reported through ErrorManager.
     */
    public String[] getColumns() {
        if (dbmdh != null) {
            try {
                return dbmdh.getColumns(getTableName());
            } catch (SQLException ex) {
                ErrorManager.getDefault().notify(ex);
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * Shared lookup for the getters below. It asks the helper for this view's metadata and
     * converts the value stored under metaKey to a String, so a missing value gives null rather
     * than the text "null".
     */
    private String getMetaData(String metaKey) {
        if (dbmdh != null) {
            try {
                Object obj = dbmdh.getViewMetaData(getTableName()).getMetaInfo(metaKey);
                return (obj == null) ? null : obj.toString();
            } catch (SQLException ex) {
                ErrorManager.getDefault().notify(ex);
                return null;
            }
        } else {
            return null;
        }
    }
    
    public String getTableCat() {
        return getMetaData("TABLE_CAT"); //NOI18N 
    }
    
    public String getTableSchema() {
        return getMetaData("TABLE_SCHEM"); //NOI18N 
    }
    
    public String getTableType() {
        return getMetaData("TABLE_TYPE"); //NOI18N 
    }
    
    public String getRemarks() {
        return getMetaData("REMARKS"); //NOI18N 
    }
    
    public String getTypeCat() {
        return getMetaData("TYPE_CAT"); //NOI18N 
    }
    
    public String getTypeSchem() {
        return getMetaData("TYPE_SCHEM"); //NOI18N 
    }
    
    public String getTypeName() {
        return getMetaData("TYPE_NAME"); //NOI18N 
    }
    
    public String getSelfReferencingColName() {
        return getMetaData("SELF_REFERENCING_COL_NAME"); //NOI18N 
    }
    
    public String getRefGeneration() {
        return getMetaData("REF_GENERATION"); //NOI18N 
    }
    
    /**
     * Property sheet
     */
    protected Sheet createSheet() {
        Sheet sheet = super.createSheet();
        // Uses the default properties set if the superclass sheet already has one; otherwise it
        // creates and registers one, so all rows land in the same set.
        Sheet.Set set = sheet.get(Sheet.PROPERTIES);
        
        if (set == null) {
            set = Sheet.createPropertiesSet();
            sheet.put(set);
        }
        try {
            // Each getter name must match a public no-argument String method of this class. A
            // misspelt name throws NoSuchMethodException, which skips every addition after it.
            addProperty(set, "getTableName", "TABLE_NAME", "TABLE_NAME", "TABLE_NAME"); //NOI18N 
            addProperty(set, "getTableCat", "TABLE_CAT", "TABLE_CAT", "TABLE_CAT"); //NOI18N 
            addProperty(set, "getTableSchema", "TABLE_SCHEMA", "TABLE_SCHEMA", "TABLE_SCHEMA"); //NOI18N 
            addProperty(set, "getTableType", "TABLE_TYPE", "TABLE_TYPE", "TABLE_TYPE"); //NOI18N 
            addProperty(set, "getRemarks", "REMARKS", "REMARKS", "REMARKS"); //NOI18N 
            addProperty(set, "getTypeCat", "TYPE_CAT", "TYPE_CAT", "TYPE_CAT"); //NOI18N 
            addProperty(set, "getTypeSchem", "TYPE_SCHEM", "TYPE_SCHEM", "TYPE_SCHEM"); //NOI18N 
            addProperty(set, "getTypeName", "TYPE_NAME", "TYPE_NAME", "TYPE_NAME"); //NOI18N 
            addProperty(set, "getSelfReferencingColName", "SELF_REFERENCING_COL_NAME", "SELF_REFERENCING_COL_NAME", "SELF_REFERENCING_COL_NAME"); //NOI18N 
            addProperty(set, "getRefGeneration", "REF_GENERATION", "REF_GENERATION", "REF_GENERATION"); //NOI18N 
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
        return sheet;
    }
    
    /**
     * Builds a read-only property, with a null setter, backed by the named getter. The three keys
     * are looked up in this class's resource bundle.
     */
    private void addProperty(Sheet.Set set, String getterName, String nameKey, String displayNameKey, String descriptionKey)
    throws NoSuchMethodException {
        PropertySupport.Reflection p = new PropertySupport.Reflection(this, String.class, getterName, null);
        p.setName(NbBundle.getMessage(SingleViewNode.class, nameKey));
        p.setDisplayName(NbBundle.getMessage(SingleViewNode.class, displayNameKey));
        p.setShortDescription(NbBundle.getMessage(SingleViewNode.class, descriptionKey));
        set.put(p);
    }

    public boolean canCopy() {
        return true;
    }

    public boolean canCut() {
        return true;
    }
    
    public Transferable clipboardCopy() {
        try {
            // Wraps the default copy so the node's usual flavors stay available, then adds a
            // palette item flavor.
            ExTransferable t = ExTransferable.create(super.clipboardCopy());
            PaletteItemDataFlavor pidf = new PaletteItemDataFlavor();
            ExTransferable.Single single = new ExTransferable.Single(pidf) {
                // The data is built each time the flavor is requested: a new set holding one
                // row-set item for this view.
                protected Object getData() {
                    PaletteItemSet result = new PaletteItemSet(null, null, null);
                    result.addItem(new RSPalItem(dsInfo, tableName));
                    return result;
                }
            };
            t.put(single);
            // The transferable is also stored in PaletteItemButton's static field, which is shared
            // with the palette code.
            PaletteItemButton.mostRecentTransferable = t;
            return t;
        } catch (IOException ex) {
            ErrorManager.getDefault().notify(ex);
            return null;
        }
    }
    
    public boolean hasPaletteItems() {
        return true;
    }
    
    public String[] getClassNames() {
        return new String[] {
            JdbcRowSetXImpl.class.getName()
        };
    }
    
    /**
     * Requests for PaletteItemSetCookie are answered with the node itself, which supplies
     * hasPaletteItems and getClassNames. Other cookie types go to the superclass.
     */
    public Node.Cookie getCookie(Class c) {
        if (c == PaletteItemSetCookie.class) {
            return this;
        }
        return super.getCookie(c);
    }
    
    static class RSPalItem extends BeanPaletteItem {
        DataSourceInfo dsInfo;
        String tableName;
        String instanceName;
        public RSPalItem(DataSourceInfo dsInfo, String tableName) {
            super(JdbcRowSetXImpl.class.getName(), null, null);
            this.dsInfo = dsInfo;
            this.tableName = tableName;
            try {
                // The instance name is the schema-less name in lower case plus "RowSet". If the
                // helper turns "APP.ORDERS" into "ORDERS", this gives "ordersRowSet". On
                // SQLException the full name is used instead, giving "app.ordersRowSet".
                instanceName = new StringBuffer().append(this.dsInfo.getDatabaseMetaDataHelper().getNoSchemaName(tableName).toLowerCase()).append("RowSet").toString(); //NOI18N
            } catch (SQLException ex) {
                instanceName = new StringBuffer().append(tableName.toLowerCase()).append("RowSet").toString(); //NOI18N
            }
        }
        
        public void annotateCreate(LiveBean bean) {
            // The data source name is prefixed with the JNDI context, so a source named "Travel"
            // becomes "java:comp/env/jdbc/Travel".
            String dataSourceJndiName = new StringBuffer().append("java:comp/env/jdbc/").append(dsInfo.getName()).toString();

            bean.setInstanceName(instanceName, true);
            
            bean.getProperty("dataSourceName").setValue(dataSourceJndiName); //NOI18N
            // The command text is built by SingleTableNode.composeSelect from the view name.
            bean.getProperty("command").setValue(SingleTableNode.composeSelect(tableName)); //NOI18N
        
        }
    }
    
}
