/*
 * Holds the condition of a SQL WHERE clause in one of three shapes: null, a single Predicate, or
 * an And whose list holds Predicate entries. The object moves between these shapes as predicates
 * are added and removed. Adding to an empty clause stores the predicate directly, and adding a
 * second one wraps both in a new And. Removals reset the condition to null once nothing is left.
 * The And branches edit the list returned by the And's getAndConditionList in place, so they rely
 * on it being the And's own list.
 */
package com.sun.rave.dataconnectivity.querymodel;

import java.util.ArrayList;

public class Where {

    /**
     * Null when there is no clause; otherwise a Predicate or an And, the only two shapes that the
     * other methods act on.
     */
    private Condition _cond;

    public Where() {
        _cond = null;
    }

    public Where(Condition cond) {
        _cond = cond;
    }

    public Condition getCondition() {
        return _cond;
    }

    /**
     * Counts the top-level terms: 0 with no condition, the And's own count for an And, and 1 for
     * anything else, so a single predicate counts as one.
     */
    public int getAndCriteriaCount() {

        if (_cond != null) {
            if (_cond instanceof And) {
                return ((And) _cond).getAndCriteriaCount();
            } else {
                // just one condition
                return 1;
            }
        } else {

            // no conditions at all
            return 0;
        }
    }

    /**
     * Appends pd as the last AND-ed term. If _cond is a Condition that is neither an And nor a
     * Predicate, the call does nothing.
     */
    public void addCondition(Predicate pd) {
        if (_cond == null) {
            _cond = pd;
        } else if (_cond instanceof And) {
            // The list is changed in place and not stored back, so the And must be handing out its
            // own list for the change to take effect.
            ArrayList temp = ((And) _cond).getAndConditionList();
            temp.add(pd);
        } else if (_cond instanceof Predicate) {
            ArrayList temp = new ArrayList();
            temp.add(_cond);
            temp.add(pd);
            _cond = new And(temp);
        }

    }

    /**
     * With a single existing predicate, only pos == 1 puts pd first: pos 1 gives [pd, old], while
     * pos 2 or 0 gives [old, pd]. An existing And passes the position on to And.addCriterion
     * unchanged.
     */
    public void addCriterion(int pos, Predicate pd) {
        if (_cond == null) {
            _cond = pd;
        } else if (_cond instanceof And) {
            ((And) _cond).addCriterion(pos, pd);
        } else if (_cond instanceof Predicate) {
            ArrayList temp = new ArrayList();
            if (pos == 1) {
                temp.add(pd);
                temp.add(_cond);
            } else {
                temp.add(_cond);
                temp.add(pd);
            }
            _cond = new And(temp);
        }
    }

    /*
     * Returns the list of AND-ed conditions; a single predicate is wrapped in a new list.
     */
    public ArrayList getAndConditionList() {
        if (_cond instanceof And) {
            return ((And) _cond).getAndConditionList();
        } else {
            if (_cond instanceof Predicate) {
                ArrayList temp = new ArrayList();
                temp.add(_cond);
                return temp;
            }
            // No condition, or a Condition of another type, yields null rather than an empty list,
            // so callers must check for null.
            return null;
        }
    }

    /**
     * Works like getAndConditionList, but a lone predicate is returned only when isCriterion() is
     * true; otherwise the result is null.
     */
    public ArrayList getAndCriteriaList() {
        if (_cond instanceof And) {
            return ((And) _cond).getAndCriteriaList();
        }
        if (_cond instanceof Predicate && ((Predicate) _cond).isCriterion()) {
            ArrayList temp = new ArrayList();
            temp.add(_cond);
            return temp;
        }
        return null;
    }

    /**
     * Removes the first criterion whose left or right side is a Column matching both tableSpec and
     * colName. Predicates for which isCriterion() is false are never removed.
     */
    public void removeCriteria(String tableSpec, String colName) {
        if (_cond == null) {
        } else if (_cond instanceof Predicate) {

            Predicate clause = (Predicate) _cond;
            Value val1 = clause.getVal1();
            Value val2 = clause.getVal2();

            if (clause.isCriterion() && (
                    (val1 instanceof Column && ((Column) val1).getTableSpec().equals(tableSpec) && ((Column) val1).getColumnName().equals(colName)) ||
                    (val2 instanceof Column && ((Column) val2).getTableSpec().equals(tableSpec) && ((Column) val2).getColumnName().equals(colName)))) {
                _cond = null;
            }
        } else if (_cond instanceof And) {
            ArrayList conditionList = ((And) _cond).getAndConditionList();

            for (int i = 0; i < conditionList.size(); i++) {
                Predicate clause = ((Predicate) conditionList.get(i));
                Value val1 = clause.getVal1();
                Value val2 = clause.getVal2();

                if (clause.isCriterion() && (
                        (val1 instanceof Column && ((Column) val1).getTableSpec().equals(tableSpec) && ((Column) val1).getColumnName().equals(colName)) ||
                        (val2 instanceof Column && ((Column) val2).getTableSpec().equals(tableSpec) && ((Column) val2).getColumnName().equals(colName)))) {
                    conditionList.remove(i);
                    // Only the first match is removed, so a second criterion on the same column
                    // stays in the list.
                    break;
                }
            }

            // An emptied And is dropped, returning the clause to the no-condition state that
            // genText renders as an empty string.
            if (conditionList.size() == 0) {
                _cond = null;
            }
        }
    }


    /**
     * Drops every predicate that references tableName through a Column on either side, whether or
     * not it is a criterion, unlike removeCriteria.
     */
    void removeTable(String tableName) {

        if (_cond instanceof Predicate) {

            Predicate clause = (Predicate) _cond;
            Value val1 = clause.getVal1();
            Value val2 = clause.getVal2();

            if ((val1 instanceof Column && ((Column) val1).getTableSpec().equals(tableName)) ||
                    (val2 instanceof Column && ((Column) val2).getTableSpec().equals(tableName))) {
                _cond = null;
            }
        } else if (_cond instanceof And) {
            ArrayList conditionList = ((And) _cond).getAndConditionList();

            for (int i = 0; i < conditionList.size(); i++) {
                Predicate clause = ((Predicate) conditionList.get(i));
                Value val1 = clause.getVal1();
                Value val2 = clause.getVal2();

                if ((val1 instanceof Column && ((Column) val1).getTableSpec().equals(tableName)) ||
                        (val2 instanceof Column && ((Column) val2).getTableSpec().equals(tableName))) {
                    conditionList.remove(i);
                    // Stepping i back after a remove keeps the loop from skipping the element that
                    // shifted down. Example: removing index 1 from [a, b, c] moves c to index 1,
                    // and i-- makes the next pass test it.
                    i--;
                }
            }

            if (((And) _cond).getAndConditionList().size() == 0) {
                _cond = null;
            }
        }
    }

    /**
     * Collects the Column operands of each predicate, left side before right, in clause order.
     * Duplicates are kept, and a missing condition gives an empty list, never null.
     */
    public ArrayList getColumns() {
        ArrayList ret = new ArrayList();

        if (_cond instanceof Predicate) {
            Predicate clause = (Predicate) _cond;
            Value val1 = clause.getVal1();
            Value val2 = clause.getVal2();

            if (val1 instanceof Column) {
                ret.add((Column) val1);
            }
            if (val2 instanceof Column) {
                ret.add((Column) val2);
            }

        } else if (_cond instanceof And) {
            ArrayList conditionList = ((And) _cond).getAndConditionList();

            for (int i = 0; i < conditionList.size(); i++) {
                Predicate clause = ((Predicate) conditionList.get(i));
                Value val1 = clause.getVal1();
                Value val2 = clause.getVal2();

                if (val1 instanceof Column) {
                    ret.add((Column) val1);
                }
                if (val2 instanceof Column) {
                    ret.add((Column) val2);
                }
            }
        }

        return ret;
    }

    public String genText() {
        if (QueryModel.DEBUG) {
            System.out.println("Entering Where.genText()");
        }
        if (_cond != null) {
            // The leading newline starts the WHERE keyword on its own line in the generated
            // statement.
            return "\nWHERE " + _cond.genText();
        } else {
            return "";
        }
    }

    /**
     * True when any predicate has a Literal side whose value equals the string "?". The cast
     * assumes that Literal values are Strings.
     */
    boolean getParameterized() {
        if (_cond instanceof Predicate) {

            Predicate clause = (Predicate) _cond;
            Value val1 = clause.getVal1();
            Value val2 = clause.getVal2();

            if ((val1 instanceof Literal && ((String) (((Literal) val1).getValue())).equals("?")) ||
                    (val2 instanceof Literal && ((String) (((Literal) val2).getValue())).equals("?"))) {

                return true;
            }

        } else if (_cond instanceof And) {
            ArrayList conditionList = ((And) _cond).getAndConditionList();

            for (int i = 0; i < conditionList.size(); i++) {
                Predicate clause = ((Predicate) conditionList.get(i));
                Value val1 = clause.getVal1();
                Value val2 = clause.getVal2();

                if ((val1 instanceof Literal && ((String) (((Literal) val1).getValue())).equals("?")) ||
                        (val2 instanceof Literal && ((String) (((Literal) val2).getValue())).equals("?"))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Passes the rename on to each predicate; the Predicate itself decides which of its columns
     * match oldTableSpec.
     */
    void renameTableSpec(String oldTableSpec, String newTableSpec) {

        if (_cond instanceof Predicate) {

            Predicate clause = (Predicate) _cond;
            clause.renameTableSpec(oldTableSpec, newTableSpec);

        } else if (_cond instanceof And) {
            ArrayList conditionList = ((And) _cond).getAndConditionList();

            for (int i = 0; i < conditionList.size(); i++) {
                Predicate clause = (Predicate) conditionList.get(i);
                clause.renameTableSpec(oldTableSpec, newTableSpec);
            }
        }
    }

}
