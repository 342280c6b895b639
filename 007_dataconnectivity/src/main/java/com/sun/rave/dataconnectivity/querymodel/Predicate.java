package com.sun.rave.dataconnectivity.querymodel;

/**
 * A comparison of two values: a criterion when it compares a column with a literal (a restriction
 * of the rows), else a join of two columns.
 */
public class Predicate implements Condition {
    private final Value _val1;
    private final Value _val2;
    private final String _op;

    public Predicate(Value val1, Value val2, String op) {
        _val1 = val1;
        _val2 = val2;
        _op = op;
    }

    public Value getVal1() {
        return _val1;
    }

    public Value getVal2() {
        return _val2;
    }

    public String getOp() {
        return _op;
    }

    public boolean isCriterion() {
        // A literal on either side makes a criterion, and two columns make a join. The order of
        // the sides does not matter.
        return _val1 instanceof Literal || _val2 instanceof Literal;
    }

    void renameTableSpec(String oldTableSpec, String newTableSpec) {
        if (_val1 instanceof Column) {
            ((Column) _val1).renameTableSpec(oldTableSpec, newTableSpec);
        }
        if (_val2 instanceof Column) {
            ((Column) _val2).renameTableSpec(oldTableSpec, newTableSpec);
        }
    }

    public String genText() {
        // One space on each side of the operator, e.g. T1.ID = T2.ID.
        return _val1.genText() + " " + _op + " " + _val2.genText(); // NOI18N
    }
}
