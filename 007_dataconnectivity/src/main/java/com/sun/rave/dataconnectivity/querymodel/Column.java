package com.sun.rave.dataconnectivity.querymodel;

/** A column, of a table (its name or alias) or of no table named. */
public class Column implements Value {
    private String _tableSpec;
    private final String _columnName;

    public Column(String tableSpec, String columnName) {
        _tableSpec = tableSpec;
        _columnName = columnName;
    }

    public String getTableSpec() {
        return _tableSpec;
    }

    public String getColumnName() {
        return _columnName;
    }

    void renameTableSpec(String oldTableSpec, String newTableSpec) {
        // oldTableSpec must not be null. A column with no table spec is never renamed.
        if (oldTableSpec.equals(_tableSpec)) {
            _tableSpec = newTableSpec;
        }
    }

    public String genText() {
        // E.g. spec T1 and column NAME give T1.NAME; with no spec, just NAME.
        return _tableSpec == null ? _columnName : _tableSpec + "." + _columnName; // NOI18N
    }
}
