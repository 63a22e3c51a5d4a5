package gov.va.med.pharmacy.pecs.customupdate;

/**
 * The zip file of a custom update version.
 */
public class CustomUpdateFileVa extends CtVersionVa {

    private String zipFileName;
    private byte[] zipFileContent;
    private String createdBy;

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

    /**
     * The array is stored as given, not copied, so later changes through the caller's reference
     * show here too.
     */
    public void setZipFileContent(byte[] zipFileContent) {
        this.zipFileContent = zipFileContent;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * createdBy is a plain string and is not checked here.
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
