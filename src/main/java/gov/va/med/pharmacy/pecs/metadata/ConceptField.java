/*
 * Describes one column of a concept as a bean of metadata flags and orders, and reads that column
 * from any DTO by reflection through Spring's BeanWrapperImpl, using propertyName. getValue and
 * getValueAsString work on any object that has a bean property matching propertyName, so one field
 * class serves each concept's DTO; name and displayName take no part in the read. setOverride
 * writes any of this object's own properties by name, again through BeanWrapperImpl, and changes
 * this instance in place.
 */
package gov.va.med.pharmacy.pecs.metadata;

import org.springframework.beans.BeanWrapperImpl;

/**
 * One column of a concept: how it is named, shown, edited, queried and exported.
 */
public class ConceptField {

    private String name;
    /**
     * The bean property that getValue reads, which may differ from the column name.
     */
    private String propertyName;
    private String displayName;
    private Class<?> type;
    private int displayOrder;
    private int displayLines;
    private boolean required;
    private boolean editable;
    private boolean internal;
    /**
     * The three include flags have getters without an is or get prefix, so bean introspection sees
     * them as write-only: setOverride can still set them by name, but they can only be read
     * through these methods.
     */
    private boolean includeInReports;
    private boolean includeInQueryResults;
    private boolean includeInDetailDisplay;
    private boolean vaField;
    private boolean fdbField;
    private Class<?> lookupType;
    private int reportHistoryOrder;
    private boolean reportHistoryCompare;

    /** This field's value in a record. */
    public Object getValue(Object dto) {
        // A new wrapper is made on each call; a nested path such as "a.b" is followed, and Spring
        // throws a BeansException when the DTO has no readable property of that name.
        return new BeanWrapperImpl(dto).getPropertyValue(propertyName);
    }

    /** This field's value in a record as text, empty for none. */
    public String getValueAsString(Object dto) {
        Object value = getValue(dto);
        // Null becomes empty and any other value uses its own toString, e.g. a Long 5 gives "5"
        // and a Boolean false gives "false".
        return value == null ? "" : value.toString();
    }

    /** The column name. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getDisplayLines() {
        return displayLines;
    }

    public void setDisplayLines(int displayLines) {
        this.displayLines = displayLines;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public boolean includeInReports() {
        return includeInReports;
    }

    public void setIncludeInReports(boolean includeInReports) {
        this.includeInReports = includeInReports;
    }

    public boolean includeInQueryResults() {
        return includeInQueryResults;
    }

    public void setIncludeInQueryResults(boolean includeInQueryResults) {
        this.includeInQueryResults = includeInQueryResults;
    }

    public boolean includeInDetailDisplay() {
        return includeInDetailDisplay;
    }

    public void setIncludeInDetailDisplay(boolean includeInDetailDisplay) {
        this.includeInDetailDisplay = includeInDetailDisplay;
    }

    /** Whether the VA version table holds this column. */
    public boolean isVaField() {
        return vaField;
    }

    public void setVaField(boolean vaField) {
        this.vaField = vaField;
    }

    /** Whether the FDB table holds this column. */
    public boolean isFdbField() {
        return fdbField;
    }

    public void setFdbField(boolean fdbField) {
        this.fdbField = fdbField;
    }

    public Class<?> getLookupType() {
        return lookupType;
    }

    public void setLookupType(Class<?> lookupType) {
        this.lookupType = lookupType;
    }

    public int getReportHistoryOrder() {
        return reportHistoryOrder;
    }

    public void setReportHistoryOrder(int reportHistoryOrder) {
        this.reportHistoryOrder = reportHistoryOrder;
    }

    public boolean isReportHistoryCompare() {
        return reportHistoryCompare;
    }

    public void setReportHistoryCompare(boolean reportHistoryCompare) {
        this.reportHistoryCompare = reportHistoryCompare;
    }

    /** Changes an attribute of this field for one page, e.g. ("editable", true). */
    public void setOverride(String attribute, Object value) {
        // The attribute is a bean property name of this class, e.g. "displayOrder" goes to
        // setDisplayOrder; Spring converts the value where it can, so "true" sets a boolean, and
        // an unknown name throws.
        new BeanWrapperImpl(this).setPropertyValue(attribute, value);
    }
}
