package gov.va.med.pharmacy.pecs.domain.impl.va;

/**
 * Links a VA monograph to the FDB monograph it customizes, by that monograph's pipe key
 * (monographId|languageId|sequenceNumber|versionCode).
 */
public class MonographXref {

    /**
     * A single string; the four key parts have to be split on the pipe to be used.
     */
    private String monographKey;

    public String getMonographKey() {
        return monographKey;
    }

    public void setMonographKey(String monographKey) {
        this.monographKey = monographKey;
    }
}
