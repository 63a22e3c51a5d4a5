package gov.va.med.pharmacy.pecs.customupdate;

import java.util.Date;

/**
 * The zip file of a custom update version.
 */
public class CustomUpdateFileVa {

    private Long ctVersionVaId;
    private Date ctIssuedate;
    private String zipFileName;
    private byte[] zipFileContent;
    private String createdBy;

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

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    /** The zip bytes; null in the lists of files. */
    public byte[] getZipFileContent() {
        return zipFileContent;
    }

    public void setZipFileContent(byte[] zipFileContent) {
        this.zipFileContent = zipFileContent;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
