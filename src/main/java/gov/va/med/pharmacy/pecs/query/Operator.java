package gov.va.med.pharmacy.pecs.query;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A comparison of a column with a value, named by its symbol (EQ, NEQ, ...). IN takes a list of
 * values; LIKE finds the value anywhere in the column, ignoring case.
 */
public enum Operator {

    /**
     * Constant names are the symbols stored in criteria JSON, so renaming one breaks saved
     * queries.
     */
    EQ("=", "equals"), NEQ("<>", "does not equal"), LT("<", "is less than"),
    LE("<=", "is at most"), GT(">", "is greater than"), GE(">=", "is at least"),
    LIKE("LIKE", "contains"), IN("IN", "is one of");

    private final String sql;
    private final String text;

    Operator(String sql, String text) {
        this.sql = sql;
        this.text = text;
    }

    /** The condition on the column, adding its values to the SQL parameters. */
    String toSql(String column, Object value, List<Object> args) {
        if (this == IN) {
            Collection<?> values = (Collection<?>) value;
            args.addAll(values);
            // There is one placeholder per value, with args in list order: [a, b] gives "COL IN
            // (?, ?)".
            return column + " IN (" + StringUtils.repeat("?", ", ", values.size()) + ")";
        }
        if (this == LIKE) {
            // The column and the value are both upper-cased, so case is ignored: "ab" binds
            // "%AB%".
            args.add("%" + String.valueOf(value).toUpperCase() + "%");
            return "UPPER(" + column + ") LIKE ?";
        }
        // The value binds as given, and null binds as null.
        args.add(value);
        return column + " " + sql + " ?";
    }

    /** The condition as read in the criteria of an export. */
    String toText(String fieldName, Object value) {
        return fieldName + " " + text + " " + (value instanceof Collection
            ? StringUtils.join((Collection<?>) value, ", ") : value);
    }
}
