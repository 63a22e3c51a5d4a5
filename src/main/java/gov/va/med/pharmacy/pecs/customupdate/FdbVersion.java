package gov.va.med.pharmacy.pecs.customupdate;

/**
 * The version of the FDB drug knowledge base in use.
 */
public class FdbVersion {

    /** Issue date as yyyyMMdd. */
    private String issuedate;

    private String dbversion;

    /**
     * The issue date stays a plain string; nothing here parses it or checks its yyyyMMdd form.
     */
    public String getIssuedate() {
        return issuedate;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public String getDbversion() {
        return dbversion;
    }

    public void setDbversion(String dbversion) {
        this.dbversion = dbversion;
    }
}
