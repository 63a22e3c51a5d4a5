/*
 * Reports one drug-drug interaction found among the checked drugs. It holds the two drugs, the
 * interaction id, its description, its severity as both a code and a display label, and whether it
 * comes from a VA customization. All fields are plain properties filled through setters.
 */
package gov.va.med.pharmacy.pecs.domain.impl.easy;

/**
 * An interaction found between two of the drugs checked.
 */
public class DrugDrugInteractionInfo {

    private String drug1;
    private String drug2;
    /**
     * Boxed, so it can stay null; the custom flag is primitive and defaults to false.
     */
    private Long interactionId;
    private String description;
    private String severity;
    /**
     * The label shown for the code in severity; the two are set independently, so nothing here
     * keeps them in step.
     */
    private String severityLabel;
    private boolean custom;

    public String getDrug1() {
        return drug1;
    }

    public void setDrug1(String drug1) {
        this.drug1 = drug1;
    }

    public String getDrug2() {
        return drug2;
    }

    public void setDrug2(String drug2) {
        this.drug2 = drug2;
    }

    public Long getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(Long interactionId) {
        this.interactionId = interactionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The severity level code. */
    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getSeverityLabel() {
        return severityLabel;
    }

    public void setSeverityLabel(String severityLabel) {
        this.severityLabel = severityLabel;
    }

    /** Whether the interaction comes from a VA customization. */
    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
