/*
 * Creates and fills a PointBase database from a SQL script. The constructor loads the PointBase
 * driver and connects to a local server URL that forces creation of the northwind database.
 * loadDatabase then passes that connection and the script path to the PointBase load tool.
 */
package com.sun.rave.dataconnectivity.utils;

import com.pointbase.tools.toolsLoad;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Create a PointBase DB from the .sql file.
 *
 */
public class ImportDB {
    private Connection conn;
    
    String url = "jdbc:pointbase:server://localhost/northwind,create=force";
    
    public ImportDB() throws SQLException {
        try {
            // Driver loading errors are only printed, and the constructor goes on to connect.
            Class.forName("com.pointbase.jdbc.jdbcUniversalDriver").newInstance();
        } catch(ClassNotFoundException c) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(c.getMessage());
            System.err.println("Make sure the JDBC driver is in the path or in <JAVA_HOME>/jre/lib/ext");
        } catch(InstantiationException i) {
            System.err.println(i.getMessage());
        } catch (IllegalAccessException i) {
            System.err.println(i.getMessage());
        }
        try {
            // A failed connection is printed, not thrown, so conn stays null.
            conn = DriverManager.getConnection(url,"root","admin");
        } catch(SQLException s) {
            System.err.println("ERROR: SQLException: " + s.getMessage());
            s.printStackTrace();
        }
    }
    
    public void loadDatabase(String inputScript) throws SQLException {        
        toolsLoad.load(this.conn, inputScript);
    }
    
    public static void main(String[] args) {        
        ImportDB importDB;
        // With no argument, usage is printed and the program exits with status 0.
        if(args.length == 0) {
            System.out.println("Usage:");
            System.out.println("\tjava -cp <CLASSPATH> ImportDB <path of the .sql file>");
            System.exit(0);
        }
        try {
            importDB = new ImportDB();
            // Only the first argument is used, as the path of the script.
            importDB.loadDatabase(args[0]);
        } catch(SQLException s) {
            System.err.println("Could not import db");
            s.printStackTrace();
        }
    }    
}
