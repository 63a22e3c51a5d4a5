/*
 * Holds the settings of one concept column that an administrator may change: its display name, its
 * position and whether it appears in reports, query results and the detail view. The class is a
 * plain bean with a getter and setter for each field and no logic of its own, so only the
 * validation constraint on the display name limits what values it carries.
 */
package gov.va.med.pharmacy.pecs.metadata;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * The settings of a concept's column that an administrator may change.
 */
public class UserModifiableFieldMetadataDTO {

    private String concept;
    private String name;
    /**
     * Hibernate Validator's NotEmpty rejects null and the empty string, but a name of only spaces
     * passes.
     */
    @NotEmpty
    private String displayName;
    /**
     * An unset order stays 0, and each include flag stays false until set.
     */
    private int displayOrder;
    private boolean includeInReports;
    private boolean includeInQueryResults;
    private boolean includeInDetailDisplay;

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    /** The column name. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isIncludeInReports() {
        return includeInReports;
    }

    public void setIncludeInReports(boolean includeInReports) {
        this.includeInReports = includeInReports;
    }

    public boolean isIncludeInQueryResults() {
        return includeInQueryResults;
    }

    public void setIncludeInQueryResults(boolean includeInQueryResults) {
        this.includeInQueryResults = includeInQueryResults;
    }

    public boolean isIncludeInDetailDisplay() {
        return includeInDetailDisplay;
    }

    public void setIncludeInDetailDisplay(boolean includeInDetailDisplay) {
        this.includeInDetailDisplay = includeInDetailDisplay;
    }
}
