package gov.va.med.pharmacy.pecs.query;

/**
 * How a condition joins the conditions before it in a query.
 */
public enum Conjunction {
    /**
     * name() is written to the JSON criteria and the SQL and read back by valueOf, so renaming a
     * constant breaks stored criteria.
     */
    AND, OR
}
