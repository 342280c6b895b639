/*
 * Shows one stored procedure of a data source as a leaf node in the explorer and lets it be copied
 * as a palette item. The constructor fixes the helper, name and data source; createSheet exposes
 * the name as a read-only property, and clipboardCopy packs a row set palette item built from
 * those same fields. getCookie answers PaletteItemSetCookie with the node itself, so
 * hasPaletteItems and getClassNames are reached through that cookie.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.palette.PaletteItemDataFlavor;
import com.sun.rave.palette.PaletteItemSet;
import com.sun.rave.sql.DatabaseMetaDataHelper;

import java.sql.SQLException;

import org.openide.ErrorManager;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.ExTransferable;

/**
 * Node class that represents a database stored procedure
 */
public class SingleStoredProcedureNode extends org.openide.nodes.AbstractNode implements org.openide.cookies.PaletteItemSetCookie {


    private DatabaseMetaDataHelper dbmdh = null;
    private String tableName = null;
    /**
     * The data source this node belongs to.
     */
    private String dataSourceName = null;

    /**
     * Builds a node with empty names and no helper, so the display name comes straight from the
     * empty name and no metadata lookup is made.
     */
    public SingleStoredProcedureNode() {
        this("", "", null);
    }

    public SingleStoredProcedureNode(String dataSourceName, String tableName,
            DatabaseMetaDataHelper dbmdh) {
        super(org.openide.nodes.Children.LEAF);
        this.dbmdh = dbmdh;
        this.tableName = tableName;
        this.dataSourceName = dataSourceName;

        setIconBase("com/sun/rave/dataconnectivity/resources/sp"); // NOI18N
        // Without a helper, or when the helper's lookup throws SQLException, the raw name is shown
        // instead of the helper's display name.
        if (dbmdh == null) {
            setDisplayName(tableName);
        } else {
            try {
                setDisplayName(dbmdh.getDisplayName(tableName));
            } catch (SQLException e) {
                setDisplayName(tableName);
            }
        }

        // The tooltip text comes from the bundle key TABLE_NAME, the same key the table node uses.
        setShortDescription(org.openide.util.NbBundle.getMessage(SingleStoredProcedureNode.class, "TABLE_NAME")); // NOI18N
    }

  protected org.openide.util.actions.SystemAction[] createActions()  {

    return new org.openide.util.actions.SystemAction[] {

      org.openide.util.actions.SystemAction.get(com.sun.rave.dataconnectivity.actions.AddToFormAction.class),

    };
  }


  public org.openide.util.HelpCtx getHelpCtx() {
    return org.openide.util.HelpCtx.DEFAULT_HELP;
  }

  public DatabaseMetaDataHelper getDbmdh() {
      return dbmdh;
  }

  public String getTableName() {
      return tableName;
  }

  public String getDataSourceName() {
      return dataSourceName;
  }

  //
  // Properties
  //
    
    protected org.openide.nodes.Sheet createSheet() {
      Sheet sheet = super.createSheet();

      final String PROPERTIES = "properties"; // NOI18N
      // Reuses the properties set when the superclass sheet already has one, so the property does
      // not land in a second set.
      Sheet.Set set = sheet.get(PROPERTIES);
      if (set == null) {
        set = Sheet.createPropertiesSet();
        sheet.put(set);
      }
      try {
          // A null setter makes the property read-only; its name, display name and tooltip all
          // come from the one PROCEDURE_NAME key.
          PropertySupport.Reflection p = 
          new PropertySupport.Reflection(this, String.class, "getTableName", null); // NOI18N
          p.setName(NbBundle.getMessage(SingleStoredProcedureNode.class,
                                             "PROCEDURE_NAME")); // NOI18N
          p.setDisplayName(NbBundle.getMessage(SingleStoredProcedureNode.class,
                                             "PROCEDURE_NAME")); // NOI18N
          p.setShortDescription(NbBundle.getMessage(SingleStoredProcedureNode.class,
                                             "PROCEDURE_NAME")); // NOI18N
    
          set.put(p);

      } catch (NoSuchMethodException e) {
          // Reached only if the getTableName getter cannot be found; the sheet is then returned
          // without the property.
          e.printStackTrace();
      }
      
      return sheet;
  }

  //
  // Copy and paste
  //

  public boolean canCopy() {
    return true;
  }

  public boolean canCut() {
    return true;
  }

  public java.awt.datatransfer.Transferable clipboardCopy() {

    try {
        ExTransferable tr = ExTransferable.create( super.clipboardCopy() );
        PaletteItemDataFlavor paletteItemFlavor = new PaletteItemDataFlavor();
        ExTransferable.Single s = new ExTransferable.Single( paletteItemFlavor ) {
            // Runs on each data request, so every paste gets a fresh set holding one new item
            // built from the current fields.
            protected Object getData() {
                PaletteItemSet pis = new PaletteItemSet( null, null, null );
                RSPalItem item = new RSPalItem( dbmdh, tableName);
                // Set on the field after construction because the item constructor takes only the
                // helper and name.
                item.dataSourceName = dataSourceName;
                pis.addItem( item );
                return pis;
            }
        };
        tr.put( s );
        // Also kept in a shared static field, which the most recent copy from any node overwrites.
        com.sun.rave.toolbox.PaletteItemButton.mostRecentTransferable = tr;
    
        return tr;
    } catch (java.io.IOException e) {
        ErrorManager.getDefault().notify(e);
        return null;
    }
  }


  public boolean hasPaletteItems() {
      return true;
  }


  public String[] getClassNames() {
      
      String[] names = new String[] { com.sun.sql.rowset.JdbcRowSetXImpl.class.getName() };
      return names;
  }
  
  /**
   * Creates a JdbcRowSetXImpl bean bound to the node's data source name, with a SELECT built from
   * the stored name.
   */
  static class RSPalItem extends com.sun.rave.palette.BeanPaletteItem {

        DatabaseMetaDataHelper dbmdh;
        String tableName;
        String dataSourceName;

        public RSPalItem(DatabaseMetaDataHelper dbmdh, String tableName) {
            super(com.sun.sql.rowset.JdbcRowSetXImpl.class.getName(), null, null);
            this.dbmdh = dbmdh;
            this.tableName = tableName;
        }

        public void annotateCreate(LiveBean liveBean) {
            // For a data source named Travel this yields java:comp/env/jdbc/Travel.
            String connectionName = "java:comp/env/jdbc/" +
                                    dataSourceName;
            liveBean.getProperty("dataSourceName").setValue(connectionName); // NOI18N
            // The command comes from the table node's composeSelect, applied to the procedure
            // name.
            liveBean.getProperty("command").setValue(SingleTableNode.composeSelect(tableName)); // NOI18N
        }
    }

   public org.openide.nodes.Node.Cookie getCookie(java.lang.Class type) {
        // Answers the palette cookie with the node itself; every other cookie type goes to the
        // superclass.
        if (type == org.openide.cookies.PaletteItemSetCookie.class) {
            return this;
        }
        return super.getCookie(type);
    }}
