package gov.va.med.pharmacy.pecs.domain.impl.va;

import gov.va.med.pharmacy.pecs.domain.UserComment;

/**
 * A user comment on an FDB duplicate-therapy class, keyed by its DTCID.
 */
public class DuplicateTherapyUserComment extends UserComment {

    /**
     * The DTCID, the same value as DuplicateTherapyInfo.dtcid.
     */
    private Long fdbId;

    public Long getFdbId() {
        return fdbId;
    }

    public void setFdbId(Long fdbId) {
        this.fdbId = fdbId;
    }
}
