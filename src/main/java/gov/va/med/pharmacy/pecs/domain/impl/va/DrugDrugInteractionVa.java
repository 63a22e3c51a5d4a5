package gov.va.med.pharmacy.pecs.domain.impl.va;

import gov.va.med.pharmacy.pecs.domain.ActionStatus;

/**
 * The current version of a VA drug-drug interaction, as its drug pairs see it.
 */
public class DrugDrugInteractionVa {

    private ActionStatus status;

    public ActionStatus getStatus() {
        return status;
    }

    public void setStatus(ActionStatus status) {
        this.status = status;
    }
}
