package gov.va.med.pharmacy.pecs.domain.impl.va;

import gov.va.med.pharmacy.pecs.domain.UserComment;

/**
 * A user comment on an FDB drug-drug interaction, keyed by its DDIMINTERACTIONID.
 */
public class DrugDrugInteractionUserComment extends UserComment {

    /**
     * A boxed Long key, so all comments on one interaction share the same DDIMINTERACTIONID value.
     */
    private Long fdbId;

    public Long getFdbId() {
        return fdbId;
    }

    public void setFdbId(Long fdbId) {
        this.fdbId = fdbId;
    }
}
