package gov.va.med.pharmacy.pecs.domain.impl.va;

/**
 * The link of a VA dose range to the FDB dose range it was made from.
 */
public class DoseRangeXref {

    /**
     * The structured key, unlike the single-string fdbId that DoseRangeDTO and the comments use.
     */
    private DoseRangeKey doseRangeKey;

    public DoseRangeKey getDoseRangeKey() {
        return doseRangeKey;
    }

    public void setDoseRangeKey(DoseRangeKey doseRangeKey) {
        this.doseRangeKey = doseRangeKey;
    }
}
