/*
 * Holds the four parts that together identify an FDB monograph as settable properties: monograph
 * id, language id, sequence number and version code. Any of them may be null, since the ids are
 * boxed Longs.
 */
package gov.va.med.pharmacy.pecs.domain.impl.va;

/**
 * The key of an FDB monograph: monograph id, language id, sequence number and version code.
 */
public class MonographKey {

    /**
     * No equals or hashCode is defined, so two keys compare by identity even when all four parts
     * match.
     */
    private Long monographId;
    private Long languageId;
    private Long sequenceNumber;
    private String versionCode;

    public Long getMonographId() {
        return monographId;
    }

    public void setMonographId(Long monographId) {
        this.monographId = monographId;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
