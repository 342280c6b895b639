/*
 * Checks the SQL text written by Where and SortSpecification. A Where is built one condition at a
 * time, and its text is compared after each change: adding, inserting a criterion at an index,
 * removing by column, renaming a table and removing tables.
 */
package com.sun.rave.dataconnectivity.querymodel;

import static org.junit.Assert.*;

import org.junit.Test;

/** The WHERE and ORDER BY clauses of the query model and the SQL text they write. */
public class WhereTest {
    @Test
    public void aWhereClauseBuiltFromTheModel() {
        Where where = new Where();
        // An empty clause writes nothing, not a bare WHERE.
        assertEquals("", where.genText());
        where.addCondition(new Predicate(new Column("ITEM", "ID"), new Literal("1"), ">"));
        // The text begins with a newline before the keyword.
        assertEquals("\nWHERE ITEM.ID > 1", where.genText());
        where.addCondition(new Predicate(new Column("ITEM", "NAME"), new Literal("'it''s'"), "="));
        where.addCondition(new Predicate(new Column("ITEM", "SHOP"), new Column("SHOP", "ID"), "="));
        where.addCriterion(1, new Predicate(new Column("ITEM", "PRICE"), new Literal("?"), "<"));
        // The criterion added at index 1 comes out first, and predicates are joined with AND; the
        // ? literal makes the clause parameterized.
        assertEquals("\nWHERE ITEM.PRICE < ? AND ITEM.ID > 1 AND ITEM.NAME = 'it''s' AND ITEM.SHOP = SHOP.ID", where.genText());
        assertEquals(3, where.getAndCriteriaCount());
        assertTrue(where.getParameterized());

        where.removeCriteria("ITEM", "PRICE");
        // Removing the only predicate with ? clears the parameterized flag.
        assertFalse(where.getParameterized());
        where.renameTableSpec("ITEM", "I");
        assertEquals("\nWHERE I.ID > 1 AND I.NAME = 'it''s' AND I.SHOP = SHOP.ID", where.genText());
        where.removeTable("SHOP");
        // Removing a table drops predicates that name it on either side, so the join on SHOP.ID
        // goes with SHOP.
        assertEquals("\nWHERE I.ID > 1 AND I.NAME = 'it''s'", where.genText());
        where.removeTable("I");
        assertEquals("", where.genText());
    }

    @Test
    public void sortSpecificationsWriteTheirDirection() {
        assertEquals("ITEM.NAME ASC", new SortSpecification(new Column("ITEM", "NAME")).genText());
        // A null table writes the bare column name, and the one-argument form writes ASC.
        assertEquals("NAME DESC", new SortSpecification(new Column(null, "NAME"), "Descending").genText());
    }
}
