package gov.va.med.pharmacy.pecs.domain.impl.va;

import gov.va.med.pharmacy.pecs.domain.UserComment;

/**
 * A user comment on an FDB dose range, keyed by its dose-range key in the form the pages use
 * (as the VA dose-range records keep it).
 */
public class DoseRangeUserComment extends UserComment {

    /**
     * A String, unlike the Long fdbId of the other comment types, because the dose-range key has
     * several parts.
     */
    private String fdbId;

    public String getFdbId() {
        return fdbId;
    }

    public void setFdbId(String fdbId) {
        this.fdbId = fdbId;
    }
}
