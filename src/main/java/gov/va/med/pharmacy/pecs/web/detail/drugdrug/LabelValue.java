package gov.va.med.pharmacy.pecs.web.detail.drugdrug;

/**
 * An option of the interaction and drug-pair pages.
 */
public class LabelValue extends gov.va.med.pharmacy.pecs.util.LabelValue {

    /**
     * Unlike the base class, there is no no-argument constructor.
     */
    public LabelValue(String label, String value) {
        super(label, value);
    }
}
