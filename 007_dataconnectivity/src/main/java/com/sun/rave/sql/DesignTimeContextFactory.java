package com.sun.rave.sql;

import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import org.apache.naming.NamingContext;

/**
 * The IDE's JNDI context: java:comp/env/jdbc/NAME is the design-time data source of the data source
 * NAME of the Data Sources node, as a web application's context would name it once deployed.
 */
public class DesignTimeContextFactory implements InitialContextFactory {
    public static final String JDBC_CONTEXT = "java:comp/env/jdbc"; // NOI18N

    /** Makes this the default initial context factory, unless another one is set. */
    public static void install() {
        if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null) {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, DesignTimeContextFactory.class.getName());
        }
    }

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        NamingContext root = new NamingContext(env, "design-time"); // NOI18N
        Context jdbc = root.createSubcontext("java:comp").createSubcontext("env").createSubcontext("jdbc"); // NOI18N
        DataSourceInfoModel model = DataSourceInfoModel.getInstance();
        for (Object name : model.getDataSourceNames()) {
            jdbc.bind((String) name, model.getDataSourceInfoByName((String) name).getDataSource());
        }
        return root;
    }
}
