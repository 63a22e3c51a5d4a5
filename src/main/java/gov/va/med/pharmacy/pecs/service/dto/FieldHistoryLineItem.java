package gov.va.med.pharmacy.pecs.service.dto;

import java.util.Date;

/**
 * One change of a field: the value a version gave it, and who set it when.
 */
public class FieldHistoryLineItem {

    /**
     * The field's value as text, as one version gave it.
     */
    private String value;
    /**
     * The status of the version that set the value.
     */
    private String status;
    private String actionBy;
    private Date actionDate;

    public FieldHistoryLineItem(String value, String status, String actionBy, Date actionDate) {
        this.value = value;
        this.status = status;
        this.actionBy = actionBy;
        this.actionDate = actionDate;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }

    public String getActionBy() {
        return actionBy;
    }

    public Date getActionDate() {
        return actionDate;
    }
}
