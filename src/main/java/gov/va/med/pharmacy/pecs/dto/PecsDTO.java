package gov.va.med.pharmacy.pecs.dto;

import gov.va.med.pharmacy.pecs.domain.impl.va.UserProfile;

import java.util.Date;

/**
 * A record of any concept, FDB or VA, with the workflow state of a VA version.
 */
public abstract class PecsDTO {

    private Long masterRecordId;
    /**
     * Starts as "", so status reads null only if null is set.
     */
    private String status = "";
    /**
     * Starts true, so a new DTO counts as the current version until told otherwise.
     */
    private boolean current = true;
    private String assignedTo;
    private String requestor;
    private String actionBy;
    /**
     * The Date is kept as given, so later changes to it by the caller show here.
     */
    private Date actionDate;
    private String currentActionReason;
    private UserProfile actionUser;

    /** The id of the first version; every version of a record carries it. */
    public Long getMasterRecordId() {
        return masterRecordId;
    }

    public void setMasterRecordId(Long masterRecordId) {
        this.masterRecordId = masterRecordId;
    }

    /** The action status name, e.g. "Delete Reviewed"; empty for an FDB record. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Whether this is the current version of its record. */
    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getRequestor() {
        return requestor;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public String getActionBy() {
        return actionBy;
    }

    public void setActionBy(String actionBy) {
        this.actionBy = actionBy;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public void setActionDate(Date actionDate) {
        this.actionDate = actionDate;
    }

    public String getCurrentActionReason() {
        return currentActionReason;
    }

    public void setCurrentActionReason(String currentActionReason) {
        this.currentActionReason = currentActionReason;
    }

    /** The signed-in user taking the action; not stored. */
    public UserProfile getActionUser() {
        return actionUser;
    }

    public void setActionUser(UserProfile actionUser) {
        this.actionUser = actionUser;
    }
}
