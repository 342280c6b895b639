/*
 * Checks ImportDB against a live database server that is started once before all tests and stopped
 * after them. Each test writes a script to a temporary file and loads it. It then opens its own
 * connection to see what the load left: the rows of a clean load, or, after a failing statement,
 * no trace of the earlier statements.
 */
package com.sun.rave.dataconnectivity.utils;

import static org.junit.Assert.*;

import com.sun.rave.dataconnectivity.DerbyServer;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ImportDB loads a .sql file into the bundled database (Derby's network server behind its driver). */
public class ImportDBTest {
    @BeforeClass
    public static void startServer() throws Exception {
        DerbyServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        DerbyServer.stop();
    }

    /**
     * Writes the text as UTF-8 to a new temporary .sql file, with a distinct name on each call.
     */
    private static File script(String text) throws Exception {
        File f = File.createTempFile("load", ".sql");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void loadsEachStatementOfTheFile() throws Exception {
        // The script has a semicolon in a comment and another in a string, a doubled quote, a
        // double dash inside a string, a blank line and a trailing empty statement. Exactly two
        // rows must result, so none of these may split or end a statement.
        File sql = script("-- customers; with a comment\n"
                + "CREATE TABLE CUSTOMER (ID INT, NAME VARCHAR(40));\n\n"
                + "INSERT INTO CUSTOMER VALUES (1, 'Semi; colon');\n"
                + "INSERT INTO CUSTOMER VALUES (2, 'It''s -- not a comment');;\n");
        ImportDB.main(new String[] {sql.getPath()});
        try (Connection c = DriverManager.getConnection("jdbc:pointbase:server://localhost/northwind", "root", "admin");
             ResultSet rs = c.createStatement().executeQuery("SELECT NAME FROM CUSTOMER ORDER BY ID")) {
            assertTrue(rs.next());
            assertEquals("Semi; colon", rs.getString(1));
            assertTrue(rs.next());
            assertEquals("It's -- not a comment", rs.getString(1));
            assertFalse(rs.next());
        }
    }

    @Test
    public void aFailingStatementIsReportedWithItsLineAndNothingIsKept() throws Exception {
        File sql = script("CREATE TABLE ORDERS (ID INT);\nINSERT INTO ORDERS VALUES (1);\n\nINSERT INTO NOSUCH VALUES (2);\n");
        try {
            new ImportDB().loadDatabase(sql.getPath());
            fail("the bad statement was not reported");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(sql.getPath() + ":4:"));
        }
        try (Connection c = DriverManager.getConnection("jdbc:pointbase:server://localhost/northwind", "root", "admin")) {
            assertFalse(c.getMetaData().getTables(null, "ROOT", "ORDERS", null).next());
        }
    }
}
