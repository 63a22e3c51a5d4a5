package gov.va.med.pharmacy.pecs.domain.impl.lookup;

/**
 * A concept (code and label) with one of its stored FDB-update comparison reports.
 */
public class ComparisonReportConcept extends Lookup {

    /**
     * reportId and filename name one stored report, while the inherited code and uiLabel name its
     * concept.
     */
    private Long reportId;
    private String filename;

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
