package com.sun.rave.dataconnectivity.querymodel;

/** The model of an SQL query's clauses, each of which writes its own SQL text (genText). */
public class QueryModel {
    /** Whether genText traces on standard output. */
    public static boolean DEBUG = false;
}
