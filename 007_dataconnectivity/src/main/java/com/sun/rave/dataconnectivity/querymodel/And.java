package com.sun.rave.dataconnectivity.querymodel;

import java.util.ArrayList;

/** Predicates that must all hold. */
public class And implements Condition {
    private final ArrayList _conditions;

    public And(ArrayList conditions) {
        _conditions = conditions;
    }

    /** The live list of the predicates. */
    public ArrayList getAndConditionList() {
        return _conditions;
    }

    /** The predicates that are criteria, in order. */
    public ArrayList getAndCriteriaList() {
        ArrayList criteria = new ArrayList();
        for (Object c : _conditions) {
            // Every element must be a Predicate, or this cast fails.
            if (((Predicate) c).isCriterion()) {
                criteria.add(c);
            }
        }
        return criteria;
    }

    public int getAndCriteriaCount() {
        return getAndCriteriaList().size();
    }

    /** Makes pd the pos-th criterion (from 1), before the one now there; past the last, at the end. */
    public void addCriterion(int pos, Predicate pd) {
        ArrayList criteria = getAndCriteriaList();
        if (pos >= 1 && pos <= criteria.size()) {
            // Inserting at the list index of the current pos-th criterion puts pd just before it,
            // and joins keep their places. E.g. [join, c1, c2] with pos 2 puts pd at index 2,
            // before c2.
            _conditions.add(_conditions.indexOf(criteria.get(pos - 1)), pd);
        } else {
            _conditions.add(pd);
        }
    }

    public String genText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < _conditions.size(); i++) {
            // There is no leading AND: three conditions give "a AND b AND c", and an empty list
            // gives empty text.
            text.append(i == 0 ? "" : " AND ").append(((Condition) _conditions.get(i)).genText()); // NOI18N
        }
        return text.toString();
    }
}
