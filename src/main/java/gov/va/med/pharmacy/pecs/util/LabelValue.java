package gov.va.med.pharmacy.pecs.util;

/**
 * A label and its value, e.g. an option of a list or a count and its link.
 */
public class LabelValue {

    private String label;
    private String value;

    /**
     * Lets a framework build the bean and fill it through the setters.
     */
    public LabelValue() {
    }

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
