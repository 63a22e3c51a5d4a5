package gov.va.med.pharmacy.pecs.lock;

/**
 * The key of an edit lock: the concept, the record key and the record type ("VA" or "FDB")
 * together name one record.
 */
public class ConceptRecordId {

    private final String concept;
    private final String recordKey;
    private final String recordType;

    /**
     * All three parts are final and fixed here. A different record needs a new key rather than a
     * changed one.
     */
    public ConceptRecordId(String concept, String recordKey, String recordType) {
        this.concept = concept;
        this.recordKey = recordKey;
        this.recordType = recordType;
    }

    public String getConcept() {
        return concept;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public String getRecordType() {
        return recordType;
    }
}
