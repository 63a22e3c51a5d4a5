package gov.va.med.pharmacy.pecs.domain.impl.va;

import gov.va.med.pharmacy.pecs.domain.ActionStatus;
import gov.va.med.pharmacy.pecs.domain.impl.lookup.SeverityLevel;

/**
 * The current version of a VA drug-drug interaction, as its drug pairs see it.
 */
public class DrugDrugInteractionVa {

    /**
     * Set from the stored display name through ActionStatus.fromName, which gives null for an
     * unknown name.
     */
    private ActionStatus status;
    /**
     * The severity level's code is a number, kept as a string.
     */
    private SeverityLevel severityLevel;

    public ActionStatus getStatus() {
        return status;
    }

    public void setStatus(ActionStatus status) {
        this.status = status;
    }

    public SeverityLevel getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(SeverityLevel severityLevel) {
        this.severityLevel = severityLevel;
    }
}
