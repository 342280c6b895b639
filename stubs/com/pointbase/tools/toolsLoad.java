/*
 * Stand-in for the bundled database's load tool (com.pointbase.tools), which this project does not hold.
 * Written from this project's callers only; see README "Stand-ins". Plain JDBC.
 */
package com.pointbase.tools;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** Runs a file of SQL statements over a connection, in order, then commits. */
public class toolsLoad {

    /**
     * Runs every statement of the file; stops at the first that fails with an SQLException naming the
     * file and the statement's first line.
     */
    public static void load(Connection conn, String path) throws SQLException {
        if (conn == null) {
            throw new SQLException("No connection to load " + path + " into"); // NOI18N
        }
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("Cannot read " + path + ": " + e.getMessage(), e); // NOI18N
        }
        List<int[]> lines = new ArrayList<int[]>();
        List<String> statements = split(text, lines);
        boolean autoCommit = conn.getAutoCommit();
        conn.setAutoCommit(false);
        try (Statement st = conn.createStatement()) {
            for (int i = 0; i < statements.size(); i++) {
                try {
                    st.execute(statements.get(i));
                } catch (SQLException e) {
                    conn.rollback();
                    throw new SQLException(path + ":" + lines.get(i)[0] + ": " + e.getMessage(), e.getSQLState(), e); // NOI18N
                }
            }
            conn.commit();
        } finally {
            conn.setAutoCommit(autoCommit);
        }
    }

    /**
     * The statements of a script: split on ';' outside quotes, with '--' comments and blank
     * statements left out. The first line of each statement is added to lines.
     */
    public static List<String> split(String text, List<int[]> lines) {
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        int line = 1;
        int start = 1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote == 0 && c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
                while (i + 1 < text.length() && text.charAt(i + 1) != '\n') {
                    i++;
                }
                continue;
            }
            if (c == '\n') {
                line++;
            }
            if (quote == 0 && c == ';') {
                add(statements, lines, current, start);
                start = line;
                continue;
            }
            if (c == '\'' || c == '"') {
                quote = quote == 0 ? c : (quote == c ? 0 : quote);
            }
            if (current.toString().trim().length() == 0) {
                start = line;
            }
            current.append(c);
        }
        add(statements, lines, current, start);
        return statements;
    }

    private static void add(List<String> statements, List<int[]> lines, StringBuilder current, int line) {
        String s = current.toString().trim();
        if (s.length() > 0) {
            statements.add(s);
            lines.add(new int[] {line});
        }
        current.setLength(0);
    }
}
