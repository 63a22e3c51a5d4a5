package gov.va.med.pharmacy.pecs.web.auth;

import gov.va.med.pharmacy.pecs.util.LabelValue;

/**
 * One row of the request work list for a concept. It holds a label and value for each request
 * state plus a total, each linking to the concept's path. The total is stored exactly as it is
 * given, and nothing in this class sums the state counts or checks that the fields agree with each
 * other.
 */
public class RequestWorkListModel {
    /** Customized concept label. */
    private String concept;

    /** The number of requests in a new state w/Concept path link. */
    private LabelValue newRequests;

    /** The number of modified requests w/Concept path link. */
    private LabelValue modified;

    /** The number of reviewed requests w/Concept path link. */
    private LabelValue reviewed;

    /** The number of approved requests w/Concept path link. */
    private LabelValue approved;

    /** The number of rejected requests w/Concept path link. */
    private LabelValue rejected;

    /** The number of deleted requests w/Concept path link. */
    private LabelValue deleted;

    /** The number of total requests w/Concept path link. */
    private LabelValue total;

    public String getConcept() {
        return concept;
    }

    public void setConcept(String aConcept) {
        this.concept = aConcept;
    }

    public LabelValue getNewRequests() {
        return newRequests;
    }

    public void setNewRequests(LabelValue newRecords) {
        this.newRequests = newRecords;
    }

    public LabelValue getModified() {
        return modified;
    }

    public void setModified(LabelValue modifiedRecords) {
        this.modified = modifiedRecords;
    }

    public LabelValue getReviewed() {
        return reviewed;
    }

    public void setReviewed(LabelValue reviewedRecords) {
        this.reviewed = reviewedRecords;
    }

    public LabelValue getApproved() {
        return approved;
    }

    public void setApproved(LabelValue approvedRecords) {
        this.approved = approvedRecords;
    }

    public LabelValue getRejected() {
        return rejected;
    }

    public void setRejected(LabelValue rejectedRecords) {
        this.rejected = rejectedRecords;
    }

    public LabelValue getDeleted() {
        return deleted;
    }

    public void setDeleted(LabelValue deletedRecords) {
        this.deleted = deletedRecords;
    }

    public LabelValue getTotal() {
        return total;
    }

    public void setTotal(LabelValue totalRecords) {
        this.total = totalRecords;
    }

}
