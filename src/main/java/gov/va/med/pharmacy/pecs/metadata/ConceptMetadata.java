package gov.va.med.pharmacy.pecs.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of one concept, in display order.
 */
public class ConceptMetadata {

    /**
     * LinkedHashMap keeps the order of the list given to the constructor, and every getter returns
     * fields in that display order.
     */
    private final Map<String, ConceptField> fieldMap = new LinkedHashMap<String, ConceptField>();

    public ConceptMetadata(List<ConceptField> fields) {
        for (ConceptField field : fields) {
            // A later field with the same name replaces the earlier one but keeps the earlier
            // one's position.
            fieldMap.put(field.getName(), field);
        }
    }

    /** The field of the given column name, or null. */
    public ConceptField getField(String columnName) {
        return fieldMap.get(columnName);
    }

    /** The field of the given DTO property, or null. */
    public ConceptField getFieldByProperty(String propertyName) {
        for (ConceptField field : fieldMap.values()) {
            // A field with a null property name makes this throw NullPointerException.
            if (field.getPropertyName().equals(propertyName)) {
                return field;
            }
        }
        return null;
    }

    /** Column name to field, in display order. */
    public Map<String, ConceptField> getFieldMap() {
        // The live map is returned, so changes to it change this metadata.
        return fieldMap;
    }

    public List<ConceptField> getFields() {
        return new ArrayList<ConceptField>(fieldMap.values());
    }

    /** The fields of the VA version table when isVa, else those of the FDB table. */
    public List<ConceptField> getQueryFields(boolean isVa) {
        List<ConceptField> fields = new ArrayList<ConceptField>();
        for (ConceptField field : fieldMap.values()) {
            if (isVa ? field.isVaField() : field.isFdbField()) {
                fields.add(field);
            }
        }
        return fields;
    }

    /** The columns of the history spreadsheet, in their report order. */
    public List<ConceptField> getReportHistoryFields() {
        List<ConceptField> fields = new ArrayList<ConceptField>();
        for (ConceptField field : fieldMap.values()) {
            // Fields with an order of 0 or less are left out of the report.
            if (field.getReportHistoryOrder() > 0) {
                fields.add(field);
            }
        }
        // Collections.sort is stable, so fields with equal orders keep their display order.
        Collections.sort(fields, new Comparator<ConceptField>() {
            public int compare(ConceptField a, ConceptField b) {
                return a.getReportHistoryOrder() - b.getReportHistoryOrder();
            }
        });
        return fields;
    }

    /** The fields of either table, for a query on VA and FDB records both. */
    public List<ConceptField> getQueryFields() {
        List<ConceptField> fields = new ArrayList<ConceptField>();
        for (ConceptField field : fieldMap.values()) {
            // A field on both tables is listed once.
            if (field.isVaField() || field.isFdbField()) {
                fields.add(field);
            }
        }
        return fields;
    }
}
