package gov.va.med.pharmacy.pecs.lock;

/**
 * The key of an edit lock. Callers put the record key in fdbVersion and "VA" or "FDB" in
 * recordId; the three together name one record.
 */
public class ConceptRecordId {

    private final String concept;
    private final String fdbVersion;
    private final String recordId;

    public ConceptRecordId(String concept, String fdbVersion, String recordId) {
        this.concept = concept;
        this.fdbVersion = fdbVersion;
        this.recordId = recordId;
    }

    public String getConcept() {
        return concept;
    }

    public String getFdbVersion() {
        return fdbVersion;
    }

    public String getRecordId() {
        return recordId;
    }
}
