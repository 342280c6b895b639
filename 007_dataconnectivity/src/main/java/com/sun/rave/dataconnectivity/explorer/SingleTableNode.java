/*
 * Shows one database table as an explorer node whose children come from SingleTableChildren and
 * whose default action runs the query action. Table details such as catalog, schema, type and
 * remarks are read on demand through the data source's metadata helper and exposed as read-only
 * sheet properties, with null standing for any missing or failed value. Copying the node yields a
 * palette item that, when created, gives a row set bean the data source's JNDI name, the command
 * from composeSelect and an instance name derived from the table. composeSelect is static and is
 * also used by the stored procedure node.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.beans2.live.LiveBean;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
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
 * Node class that represents a Database Table
 */
public class SingleTableNode extends org.openide.nodes.AbstractNode implements org.openide.cookies.PaletteItemSetCookie{


  private String tableName = null;
  DataSourceInfo dsInfo = null;
  DatabaseMetaDataHelper dbmdh = null;

  /**
   * dsInfo and the helper it returns are dereferenced here, so neither may be null when the node
   * is built; the node name stays the raw table name while only the display name goes through the
   * helper.
   */
  public SingleTableNode(DataSourceInfo dsInfo, String tableName) {
    super(new SingleTableChildren(dsInfo, tableName));
    this.dsInfo = dsInfo;
    this.tableName = tableName;
      dbmdh = this.dsInfo.getDatabaseMetaDataHelper();

    setIconBase("com/sun/rave/dataconnectivity/resources/table"); // NOI18N
    setDefaultAction(org.openide.util.actions.SystemAction.get(com.sun.rave.dataconnectivity.actions.QueryAction.class));
    setName(tableName);
    // If the helper throws SQLException the raw table name is displayed.
    try {
      setDisplayName(dbmdh.getDisplayName(tableName));
    } catch (SQLException e) {
      setDisplayName(tableName);
    }

    setShortDescription(org.openide.util.NbBundle.getMessage(SingleTableNode.class, "TABLE_NAME")); // NOI18N
  }

  protected org.openide.util.actions.SystemAction[] createActions()  {

    return new org.openide.util.actions.SystemAction[] {

        org.openide.util.actions.SystemAction.get(com.sun.rave.dataconnectivity.actions.QueryAction.class),
        org.openide.util.actions.SystemAction.get(com.sun.rave.dataconnectivity.actions.AddToFormAction.class),

    };
  }


  public org.openide.util.HelpCtx getHelpCtx() {
    return org.openide.util.HelpCtx.DEFAULT_HELP;
  }

  /**
   * The cast holds because the constructor hands a SingleTableChildren to the superclass.
   */
  protected SingleTableChildren getSingleTableChildren() {
      return (SingleTableChildren)getChildren();
  }
  
  public String getTableName() {
      return tableName;
  }
  
  public String getDataSourceName() {
      return dsInfo.getName();
  }
  
  /**
   * Returns null when there is no helper, and also after a SQLException has been reported.
   */
  public String[] getColumns() {
      if (dbmdh != null) {
          try {
              return dbmdh.getColumns(getTableName());
          } catch (SQLException e) {
              ErrorManager.getDefault().notify(e);
              return null;
          }
      } else {
          return null;
      }
  }
  

      /**
       * Looks up one entry of the helper's table metadata by key and turns it into a String; null
       * comes back for an absent value, a missing helper or a reported SQLException.
       */
      private String getMetaData(String key) {
          if (dbmdh != null) {
              try {
                  Object datum = dbmdh.getTableMetaData(getTableName()).getMetaInfo(key);
                  if (datum == null)
                      return null;
                  else
                      return datum.toString();
              } catch (SQLException e) {
                  ErrorManager.getDefault().notify(e);
                  return null;
              }
          } else {
              return null;
          }
      }

  /**
   * The keys are the column labels of a JDBC getTables result as JDBC spells them, for example
   * TABLE_SCHEM rather than TABLE_SCHEMA.
   */
  public String getTableCat() { return getMetaData("TABLE_CAT"); }
  public String getTableSchema() { return getMetaData("TABLE_SCHEM"); }
  public String getTableType() { return getMetaData("TABLE_TYPE"); }
  public String getRemarks() { return getMetaData("REMARKS"); }
  public String getTypeCat() { return getMetaData("TYPE_CAT"); }
  public String getTypeSchem() { return getMetaData("TYPE_SCHEM"); }
  public String getTypeName() { return getMetaData("TYPE_NAME"); }
  public String getSelfReferencingColName() { return getMetaData("SELF_REFERENCING_COL_NAME"); }
  public String getRefGeneration() { return getMetaData("REF_GENERATION"); }

  //
  // Properties
  //
    
    protected org.openide.nodes.Sheet createSheet() {
      Sheet sheet = super.createSheet();

      final String PROPERTIES = "properties"; // NOI18N
      Sheet.Set set = sheet.get(PROPERTIES);
      if (set == null) {
        set = Sheet.createPropertiesSet();
        sheet.put(set);
      }
      // All calls share one try, so a getter that cannot be found stops every property after it
      // from being added.
      try {
          // Arguments are the getter name, then bundle keys for name, display name and tooltip;
          // the schema property uses key TABLE_SCHEMA although its metadata key is TABLE_SCHEM.
          addProperty(set, "getTableName", "TABLE_NAME", "TABLE_NAME", "TABLE_NAME");
          addProperty(set, "getTableCat", "TABLE_CAT", "TABLE_CAT", "TABLE_CAT");
          addProperty(set, "getTableSchema", "TABLE_SCHEMA", "TABLE_SCHEMA", "TABLE_SCHEMA");
          addProperty(set, "getTableType", "TABLE_TYPE", "TABLE_TYPE", "TABLE_TYPE");
          addProperty(set, "getRemarks", "REMARKS", "REMARKS", "REMARKS");
          addProperty(set, "getTypeCat", "TYPE_CAT", "TYPE_CAT", "TYPE_CAT");
          addProperty(set, "getTypeSchem", "TYPE_SCHEM", "TYPE_SCHEM", "TYPE_SCHEM");
          addProperty(set, "getTypeName", "TYPE_NAME", "TYPE_NAME", "TYPE_NAME");
          addProperty(set, "getSelfReferencingColName", "SELF_REFERENCING_COL_NAME", "SELF_REFERENCING_COL_NAME", "SELF_REFERENCING_COL_NAME");
          addProperty(set, "getRefGeneration", "REF_GENERATION", "REF_GENERATION", "REF_GENERATION");
          
      } catch (NoSuchMethodException e) {
          ErrorManager.getDefault().notify(e);
          e.printStackTrace();
      }
      
      return sheet;
  }

   private void addProperty(Sheet.Set set, String getter, String name, String displayName, String shortDescription) throws NoSuchMethodException {
       // The null setter makes each property read-only, read through the named no-argument String
       // getter by reflection.
       PropertySupport.Reflection p = 
           new PropertySupport.Reflection(this, String.class, getter, null); // NOI18N
       // Keys are resolved against the bundle of SingleViewNode's package, so each key passed in
       // must exist there.
       p.setName(NbBundle.getMessage(SingleViewNode.class,
                                     name)); // NOI18N
       p.setDisplayName(NbBundle.getMessage(SingleViewNode.class,
                                     displayName)); // NOI18N
       p.setShortDescription(NbBundle.getMessage(SingleViewNode.class,
                                     shortDescription)); // NOI18N
       set.put(p);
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

    /**
     * Static so that palette items of both table and stored procedure nodes can build their
     * command without a node instance.
     */
    public static String composeSelect(String tableName) {
        return DatabaseMetaDataHelper.composeSelect(tableName);
    }

  public java.awt.datatransfer.Transferable clipboardCopy() {

    try {
        // Keeps the default node flavors and adds a palette item flavor beside them.
        ExTransferable tr = ExTransferable.create( super.clipboardCopy() );
        PaletteItemDataFlavor paletteItemFlavor = new PaletteItemDataFlavor();
        ExTransferable.Single s = new ExTransferable.Single( paletteItemFlavor ) {
            // Builds a new set with one row set item on each data request.
            protected Object getData() {
                PaletteItemSet pis = new PaletteItemSet( null, null, null );
                pis.addItem( new RSPalItem( dsInfo, tableName) );
                return pis;
            }
        };
        tr.put( s );
        // Kept in a shared static field; the latest copy from any node overwrites it.
        com.sun.rave.toolbox.PaletteItemButton.mostRecentTransferable = tr;
    
        return tr;
    } catch (java.io.IOException e) {
        // An IOException from the default copy is reported and null is returned.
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
  
  static class RSPalItem extends com.sun.rave.palette.BeanPaletteItem {

        DataSourceInfo dsInfo;
        String tableName;
        String instanceName;

        public RSPalItem(DataSourceInfo dsInfo, String tableName) {
            super(com.sun.sql.rowset.JdbcRowSetXImpl.class.getName(), null, null);
            this.dsInfo = dsInfo;
            this.tableName = tableName;
            try {
                // The instance name is the helper's schema-free name, lower-cased, plus RowSet; on
                // SQLException the full table name is used instead, so PERSON gives personRowSet.
                instanceName = dsInfo.getDatabaseMetaDataHelper().getNoSchemaName(tableName).toLowerCase() + "RowSet"; // NOI18N

            } catch (SQLException exc) {
                instanceName =  tableName.toLowerCase() + "RowSet"; // NOI18N
            }
        }

        public void annotateCreate(LiveBean liveBean) {
            String connectionName;
            // For a data source named Travel this yields java:comp/env/jdbc/Travel.
            connectionName = "java:comp/env/jdbc/" +
                                    dsInfo.getName();
            // Applies the instance name worked out when the item was constructed.
            liveBean.setInstanceName(instanceName, true);
            liveBean.getProperty("dataSourceName").setValue(connectionName); // NOI18N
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
