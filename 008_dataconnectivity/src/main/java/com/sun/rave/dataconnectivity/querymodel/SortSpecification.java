/*
 * Holds one ORDER BY item, made of a column and a direction word, and renders it as SQL text. The
 * output is the column's own generated text and a space, then ASC for "Ascending", DESC for
 * "Descending", or any other direction string copied unchanged.
 */
package com.sun.rave.dataconnectivity.querymodel;

public class SortSpecification {

    private Column _column;
    private String _direction;

    /**
     * Creates a new instance of SortSpecification
     */
    public SortSpecification(Column column, String direction) {
        _column = column;
        _direction = direction;
    }

    /**
     * Defaults the direction to "Ascending", so genText yields the column text followed by " ASC".
     */
    public SortSpecification(Column column) {
        this(column, "Ascending");
    }

    public String genText() {
        if (QueryModel.DEBUG) {
            System.out.println("Entering SortSpecification.genText()");
        }
        
        StringBuffer text = new StringBuffer();
        text.append(_column.genText()).append(" ");

        if (_direction.equals("Ascending")) {
            text.append("ASC");
        } else if (_direction.equals("Descending")) {
            text.append("DESC");
        } else {
            text.append(_direction);
        }

        return text.toString();
    }

    public String getDirection() {
        return _direction;
    }

    public Column getColumn() {
        return _column;
    }

    /**
     * Passes a table rename down to the column, which owns the table reference.
     */
    void renameTableSpec(String old, String neu) {
        _column.renameTableSpec(old, neu);
    }
}
