package gov.va.med.pharmacy.pecs.web.auth;

import gov.va.med.pharmacy.pecs.util.LabelValue;

/**
 * One row of the assigned work list: a concept and the count of its assigned records, with a link
 * to the concept.
 */
public class AssignedWorkListModel {
    /** Customized concept label. */
    private String concept;

    /** The amounts of assigned records in that concept w/Concept path link. */
    private LabelValue assigned;

    public String getConcept() {
        return concept;
    }

    public void setConcept(String aConcept) {
        this.concept = aConcept;
    }

    public LabelValue getAssigned() {
        return assigned;
    }

    public void setAssigned(LabelValue aAssigned) {
        this.assigned = aAssigned;
    }

}
