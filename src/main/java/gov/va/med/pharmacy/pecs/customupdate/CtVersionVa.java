/*
 * Holds the id and issue date of a custom update version that was sent, and formats that date for
 * display with the application's VA date pattern.
 */
package gov.va.med.pharmacy.pecs.customupdate;

import gov.va.med.pharmacy.pecs.web.IConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A custom update version that was sent.
 */
public class CtVersionVa {

    private Long ctVersionVaId;

    private Date ctIssuedate;

    public Long getCtVersionVaId() {
        return ctVersionVaId;
    }

    public void setCtVersionVaId(Long ctVersionVaId) {
        this.ctVersionVaId = ctVersionVaId;
    }

    public Date getCtIssuedate() {
        return ctIssuedate;
    }

    public void setCtIssuedate(Date ctIssuedate) {
        this.ctIssuedate = ctIssuedate;
    }

    /**
     * Returns null when no issue date is set; otherwise it builds a new SimpleDateFormat on each
     * call, so no formatter instance is shared between callers.
     */
    public String getCtIssuedateDisplay() {
        return ctIssuedate == null ? null
            : new SimpleDateFormat(IConstants.VA_DATE_FORMAT).format(ctIssuedate);
    }
}
