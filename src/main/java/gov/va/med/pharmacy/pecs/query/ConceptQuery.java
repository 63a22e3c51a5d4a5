package gov.va.med.pharmacy.pecs.query;

import gov.va.med.pharmacy.pecs.metadata.ConceptField;
import gov.va.med.pharmacy.pecs.metadata.ConceptMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A query on a concept's records: conditions on its fields, each joined to those before it by
 * AND or OR (AND binding first, as in SQL), a sort, and whether old versions and paging apply.
 */
public class ConceptQuery {

    /**
     * One mapper is shared with DoJoGridSuport and JsonConceptQueryFactory. A configured
     * ObjectMapper may be used by many threads.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final ConceptMetadata metadata;
    private final List<FieldCondition> conditions = new ArrayList<FieldCondition>();
    private boolean includeHistory;
    private boolean paged;
    /**
     * An empty list gives no ORDER BY clause.
     */
    private List<ConceptField> sortFields = Collections.emptyList();
    /**
     * One direction applies to every sort field.
     */
    private boolean sortOrder = true;

    public ConceptQuery(ConceptMetadata metadata) {
        this.metadata = metadata;
    }

    public ConceptMetadata getMetadata() {
        return metadata;
    }

    public void addCondition(FieldCondition condition, Conjunction conjunction) {
        // The first condition's conjunction is written only to JSON. toText and toSqlWhere skip
        // it.
        condition.setConjunction(conjunction);
        conditions.add(condition);
    }

    /** Whether VA versions that are no longer current are found too. */
    public void setIncludeHistory(boolean includeHistory) {
        this.includeHistory = includeHistory;
    }

    /** Whether the rows are read one page at a time. */
    public boolean isPaged() {
        return paged;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public void setSortFields(List<ConceptField> sortFields) {
        this.sortFields = sortFields;
    }

    /** True sorts ascending, false descending. */
    public void setSortOrder(boolean ascending) {
        this.sortOrder = ascending;
    }

    /** The conditions as {"conditions":[{"field":COLUMN,"operator":SYMBOL,"value":..,"conjunction":..}]}. */
    public String toJSON() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (FieldCondition condition : conditions) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("field", condition.getField().getName());
            // name() gives the symbol ("EQ", not "="), which OperatorFactory reads back.
            map.put("operator", condition.getOperator().name());
            map.put("value", condition.getValue());
            map.put("conjunction", condition.getConjunction().name());
            list.add(map);
        }
        try {
            return MAPPER.writeValueAsString(Collections.singletonMap("conditions", list));
        } catch (JsonProcessingException e) {
            // Writing maps of strings and values is not expected to fail, so the checked exception
            // becomes unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The conditions as read by a user, e.g. "Status equals New AND Requestor equals X". */
    public String toText() {
        StringBuilder text = new StringBuilder();
        for (FieldCondition condition : conditions) {
            if (text.length() > 0) {
                text.append(' ').append(condition.getConjunction()).append(' ');
            }
            text.append(condition.getOperator().toText(condition.getField().getDisplayName(),
                condition.getValue()));
        }
        // With no conditions, the text reads "All records".
        return text.length() == 0 ? "All records" : text.toString();
    }

    /**
     * The WHERE clause on the VA version table (only current versions unless history is asked
     * for) or on the FDB table, or empty; its values are added to args.
     */
    public String toSqlWhere(boolean isVa, List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (FieldCondition condition : conditions) {
            if (sql.length() > 0) {
                sql.append(' ').append(condition.getConjunction()).append(' ');
            }
            // Each condition is parenthesised so it stays one term. AND then binds before OR: "a
            // OR b AND c" means a OR (b AND c). Values are added to args in the same order as
            // their "?" placeholders.
            sql.append('(').append(condition.getOperator().toSql(condition.getField().getName(),
                condition.getValue(), args)).append(')');
        }
        if (isVa && !includeHistory) {
            // The outer parentheses keep an OR inside the IS_CURRENT filter: "IS_CURRENT = TRUE
            // AND (a OR b)", not "... AND a OR b".
            return " WHERE IS_CURRENT = TRUE" + (sql.length() == 0 ? "" : " AND (" + sql + ")");
        }
        return sql.length() == 0 ? "" : " WHERE " + sql;
    }

    /** The ORDER BY clause of the sort fields the table holds, or empty. */
    public String toSqlOrderBy(boolean isVa) {
        List<String> columns = new ArrayList<String>();
        for (ConceptField field : sortFields) {
            // Null sort fields are skipped, and so are fields the table lacks, so an FDB-only
            // field never sorts the VA query.
            if (field != null && (isVa ? field.isVaField() : field.isFdbField())) {
                columns.add(field.getName() + (sortOrder ? " ASC" : " DESC"));
            }
        }
        return columns.isEmpty() ? "" : " ORDER BY " + String.join(", ", columns);
    }
}
